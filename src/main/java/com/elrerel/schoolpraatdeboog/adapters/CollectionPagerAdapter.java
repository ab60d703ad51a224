package com.elrerel.schoolpraatdeboog.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.elrerel.defaultClasses.BaseFragment;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.schoolpraatdeboog.dataClasses.Menu;
import com.elrerel.schoolpraatdeboog.fragments.actieveSchool.MainLoadFragment;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * Pager with one MainLoadFragment per menu entry, kept in a per-position cache until the pager
 * destroys that page.
 */
public class CollectionPagerAdapter extends FragmentStatePagerAdapter {
    private SparseArray<BaseFragment> cacheFragments = new SparseArray<>();
    private List<BaseObject> menus;

    public CollectionPagerAdapter(FragmentManager fm) {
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
        if (menus != null) {
            return menus.size();
        } else {
            return 0;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (menus != null) {
            // Every entry in menus must be a Menu; any other BaseObject subclass makes this cast
            // throw ClassCastException.
            Menu menu = (Menu)menus.get(position);
            if (menu != null) {
                return menu.getNaam();
            } else {
                return super.getPageTitle(position);
            }
        } else {
            return super.getPageTitle(position);
        }
    }

    /**
     * Empties the list given to setMenus as well, because only its reference is stored. After
     * this, cacheFragments stays null until setMenus receives a non-null list.
     */
    public void viewHasBeenDestroyed() {
        if (cacheFragments != null) {
            cacheFragments.clear();
        }
        if (menus != null) {
            menus.clear();
        }
        menus = null;
        cacheFragments = null;
    }

    /**
     * A null list keeps the previous cache. Unlike the image pager, this does not call
     * notifyDataSetChanged.
     */
    public void setMenus(List<BaseObject> menus) {
        this.menus = menus;
        if (this.menus != null) {
            cacheFragments = new SparseArray<>(this.menus.size());
        }
    }

    private BaseFragment getFragment(int position) {
        BaseFragment fragment = null;

        if (cacheFragments.get(position) == null) {
            Constructor<MainLoadFragment> constructor = null;
            try {
                // Looks up the public no-argument constructor. Failures are only logged, and the
                // page then comes back as null.
                constructor = MainLoadFragment.class.getConstructor();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            if (constructor != null) {
                try {
                    fragment = constructor.newInstance();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block also runs when newInstance failed, so a null entry can be
                    // cached. Because get() returns null for it, the next call tries again.
                    if (this.menus != null) {
                        Menu menu = (Menu) menus.get(position);
                        if (menu != null) {
                            Bundle bundle = new Bundle(1);
                            // The fragment learns which menu it shows only through the "menuid"
                            // argument.
                            bundle.putInt("menuid", menu.getID());
                            if (fragment != null) {
                                fragment.setArguments(bundle);
                            }
                        }
                    }

                    cacheFragments.put(position, fragment);
                }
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
