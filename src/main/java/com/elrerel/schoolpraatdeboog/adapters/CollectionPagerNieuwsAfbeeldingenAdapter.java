package com.elrerel.schoolpraatdeboog.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.elrerel.defaultClasses.BaseFragment;
import com.elrerel.schoolpraatdeboog.dataClasses.Nieuws;
import com.elrerel.schoolpraatdeboog.fragments.actieveSchool.nieuws.Afbeelding;

import java.util.List;

/**
 * Pager showing one Afbeelding fragment per image URI of a news item, cached per position until
 * the pager destroys the page.
 */
public class CollectionPagerNieuwsAfbeeldingenAdapter extends FragmentStatePagerAdapter {
    private SparseArray<BaseFragment> cacheFragments = new SparseArray<>();
    private List<String> afbeeldingen;
    private Nieuws nieuws;

    public CollectionPagerNieuwsAfbeeldingenAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //Zodat wanneer een fragment uit het geheugen wordt gehaald, de juiste fragment uit de cacheFragments wordt gehaald.
        removeFragmentFromCache(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public int getCount() {
        if (afbeeldingen != null) {
            return afbeeldingen.size();
        } else {
            return 0;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    /**
     * Empties the list given to setAfbeeldingen too, since only the reference is kept.
     * cacheFragments stays null until a non-null list is set again.
     */
    public void viewHasBeenDestroyed() {
        if (cacheFragments != null) {
            cacheFragments.clear();
        }
        if (afbeeldingen != null) {
            afbeeldingen.clear();
        }
        cacheFragments = null;
        afbeeldingen = null;
    }

    /**
     * Only a non-null list resets the cache and notifies the pager. Passing null makes getCount
     * return 0 without telling the pager.
     */
    public void setAfbeeldingen(List<String> afbeeldingen) {
        this.afbeeldingen = afbeeldingen;
        if (this.afbeeldingen != null) {
            cacheFragments = new SparseArray<>(this.afbeeldingen.size());
            notifyDataSetChanged();
        }
    }

    /**
     * Call this before pages are built: fragments already in the cache keep arguments without
     * "id".
     */
    public void setNieuws(Nieuws nieuws) {
        this.nieuws = nieuws;
    }

    private BaseFragment getFragment(int position) {
        BaseFragment fragment = null;

        if (cacheFragments.get(position) == null) {
            if (afbeeldingen != null) {
                String uri = afbeeldingen.get(position);
                fragment = new Afbeelding();
                Bundle bundle = new Bundle(1);
                bundle.putString("afbeelding", uri);
                // Without a news item, the "id" argument is left out instead of being set to a
                // default.
                if (this.nieuws != null)
                    bundle.putInt("id", this.nieuws.getID());
                fragment.setArguments(bundle);
                cacheFragments.put(position, fragment);
            } else {
                fragment = null;
            }
        } else {
            fragment = cacheFragments.get(position);
        }

        return fragment;
    }

    private void removeFragmentFromCache(int position) {
        if (cacheFragments != null) {
            cacheFragments.remove(position);
        }
    }
}
