package com.elrerel.schoolpraatdeboog.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseAdapterEigen;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.defaultClasses.Factory;
import com.elrerel.image.ImageManager;
import com.elrerel.oAuth.OAuthHandler;
import com.elrerel.schoolpraatdeboog.R;
import com.elrerel.schoolpraatdeboog.dataClasses.Menu;
import com.elrerel.schoolpraatdeboog.dataClasses.School;
import com.elrerel.schoolpraatdeboog.mainClasses.SchoolPraatModel;

/**
 * Navigation list adapter. Row 0 is a header that cannot be selected, and row colours come from
 * the school's menu settings.
 */
public class NavigatieAdapter extends BaseAdapterEigen {
	private NavigatieItem item;
	/**
	 * Starts at 1, the first selectable row, because row 0 is disabled.
	 */
	private int gekozenMenuPositie = 1;
	private School school;
	private int backgroundColorInactief;
	private int backgroundColorActief;
	private int textColorInactief;
	private int textColorActief;
	private int	badgeExtraMargin;
	private OAuthHandler oAuthHandler;

	private static final class NavigatieItem {
		public TextView		navigatieNaam;
		public ImageView	navigatieSlotje;
		public RelativeLayout	navigatieAchtergrond;
		public TextView navigatieBadge;
	}
	
	public NavigatieAdapter() {
		this.school = Factory.getSchoolHandlerInstance().getActieveSchool();
		this.oAuthHandler = Factory.getoAuthHandler();
		setColorData();
	}

	public NavigatieAdapter(School schoolData) {
		this.school = schoolData;
		this.oAuthHandler = Factory.getoAuthHandler();
		setColorData();
	}

	@Override
	public void viewHasBeenDestroyed() {
		school = null;
		super.viewHasBeenDestroyed();
	}
	
	/**
	 * Returns the index of the first object with this veldid. When there is no match, or objects
	 * is null, it returns 0, the header row, which looks the same as a real match at index 0.
	 */
	public int getPositionViaMenuId(int menuId) {
		if (objects != null){
			int teller = 0;
			for (BaseObject object : objects) {
				if (object.getVeldid() == menuId) {
					return teller;
				}

				teller++;
			}
		}

		return 0;
	}	
	
	public View getView(int position, View view, ViewGroup parent) {
		Menu menuItem = (Menu)getItem(position);
		boolean sluitMenuItemAf = false;

		if (view == null) {
			view = inflater.inflate(R.layout.listview_navigatie_item, parent, false);
			item = new NavigatieItem();

			item.navigatieNaam = view.findViewById(R.id.navigatieNaam);
			item.navigatieBadge = view.findViewById(R.id.navigatieBadge);
			item.navigatieSlotje = view.findViewById(R.id.navigatieSlotje);
			item.navigatieAchtergrond = view.findViewById(R.id.navigatieAchtergrond);

			view.setTag(item);
		}
		
		// Read back from the tag so a recycled view uses its own holder, not the one from the last
		// inflated row.
		item = (NavigatieItem)view.getTag();
		int slotImageId = R.drawable.icon_slot;

		// The header row always gets fixed styling, whatever gekozenMenuPositie is.
		if (position == 0) {
			item.navigatieAchtergrond.setBackgroundResource(R.color.wit25Transparant);
			item.navigatieNaam.setTextColor(textColorInactief);
			slotImageId = R.drawable.icon_slot_wit;
		} else if (position > 0 && position == this.gekozenMenuPositie) {
			item.navigatieAchtergrond.setBackgroundColor(backgroundColorActief);
			item.navigatieNaam.setTextColor(textColorActief);
			// Only the exact string "57,57,57" selects the dark lock icon. Any other value,
			// including null, gets the white one.
			if (school != null && school.getMenu_actief_tekst() != null && school.getMenu_actief_tekst().equals("57,57,57")) {
				slotImageId = R.drawable.icon_slot;
			} else {
				slotImageId = R.drawable.icon_slot_wit;
			}
		} else {
			item.navigatieAchtergrond.setBackgroundColor(backgroundColorInactief);
			item.navigatieNaam.setTextColor(textColorInactief);

			if (school != null && school.getMenu_nietactief_tekst() != null && school.getMenu_nietactief_tekst().equals("57,57,57")) {
				slotImageId = R.drawable.icon_slot;
			} else {
				slotImageId = R.drawable.icon_slot_wit;
			}
		}

		// With a null school the lock icon is left alone, so a recycled view keeps the previous
		// row's icon.
		if (school != null) {
			// "Ja" locks the row unless the user is logged in as teacher or parent. "Ouders" locks
			// it unless logged in as parent, and "Docenten" unless logged in as teacher. Other
			// values never lock.
			if (menuItem.getAfgesloten() != null && (menuItem.getAfgesloten().equals("Ja") || menuItem.getAfgesloten().equals("Ouders") || menuItem
					.getAfgesloten().equals("Docenten"))) {
				if (menuItem.getAfgesloten() != null && menuItem.getAfgesloten().equals("Ja") && !school.isIngelogdDocent() && !school.isIngelogdOuder()) {
					if (school.usesWhitelist()) {
						// With a whitelist, the row is locked only when an OAuth handler exists
						// and is not logged in; a null handler leaves it unlocked. "Docenten" does
						// not look at the whitelist.
						if (school.usesWhitelist() && oAuthHandler != null && (!oAuthHandler.isLoggedIn())) {
							sluitMenuItemAf = true;
						}
					} else {
						sluitMenuItemAf = true;
					}
				} else if (menuItem.getAfgesloten() != null && menuItem.getAfgesloten().equals("Ouders") && !school.isIngelogdOuder()) {
					if (school.usesWhitelist()) {
						if (school.usesWhitelist() && oAuthHandler != null && (!oAuthHandler.isLoggedIn())) {
							sluitMenuItemAf = true;
						}
					} else {
						sluitMenuItemAf = true;
					}
				} else if (menuItem.getAfgesloten() != null && menuItem.getAfgesloten().equals("Docenten") && !school.isIngelogdDocent()) {
					sluitMenuItemAf = true;
				}

				if (sluitMenuItemAf) {
					item.navigatieSlotje.setImageDrawable(ImageManager.fetchDrawableResource(slotImageId));
				} else {
					item.navigatieSlotje.setImageDrawable(null);
				}
			} else {
				item.navigatieSlotje.setImageDrawable(null);
			}
		}

		item.navigatieNaam.setText(menuItem.getNaam());

		if (menuItem.hasBadge()) {
			if (item.navigatieBadge != null) {
				SchoolPraatModel.setViewVisible(item.navigatieBadge);

				// This cast requires the badge's parent to be a RelativeLayout.
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)item.navigatieBadge.getLayoutParams();
				if (layoutParams != null) {
					if (item.navigatieNaam.getPaint() != null) {
						// Places the badge just right of the name. For example, text 80px wide
						// with 16px left padding and a 2px extra margin gives a leftMargin of 98.
						layoutParams.leftMargin = (int)item.navigatieNaam.getPaint().measureText(menuItem.getNaam()) + item.navigatieNaam.getPaddingLeft() + this.badgeExtraMargin;
					} else {
						layoutParams.leftMargin = item.navigatieNaam.getPaddingLeft();
					}
					item.navigatieBadge.setLayoutParams(layoutParams);
				}

				// Only chat items show a count, and only when it is above zero. Other badged items
				// hide the badge.
				if (menuItem.isChatModule() && this.school != null) {
					int ongelezenAantal = Factory.getChatGesprekHandler(this.school.getVeldid()).getNumberOfOngelezenBerichten();

					if (ongelezenAantal > 0) {
						item.navigatieBadge.setText(String.valueOf(ongelezenAantal));
					} else {
						SchoolPraatModel.setViewInvisibleWithGone(item.navigatieBadge);
					}
				} else {
					SchoolPraatModel.setViewInvisibleWithGone(item.navigatieBadge);
				}
			}
		} else {
			// Hidden explicitly because a recycled view may still show the badge from an earlier
			// row.
			SchoolPraatModel.setViewInvisibleWithGone(item.navigatieBadge);
		}

		return view;
	}
	
	/**
	 * Keeps the header row from being clicked.
	 */
	public boolean isEnabled(int position) {
		if (position == 0) {
			return false;
		}
		
		return super.isEnabled(position);
	}
	
	/**
	 * Redraws every row so the highlight moves to the new position.
	 */
	public void setGekozenMenuPositie(int position) {
		gekozenMenuPositie = position;
		notifyDataSetChangedThreadSafe();
	}

	/**
	 * Null or empty colour strings fall back to resource colours. With a null school none of the
	 * four colours is set, so they stay 0, which is fully transparent.
	 */
	private void setColorData() {
		this.badgeExtraMargin = (int)SchoolPraatModel.getDimensionFromResource(R.dimen.px2);

		if (this.school != null) {
			if (this.school.getMenu_nietactief_bg() != null && !this.school.getMenu_nietactief_bg().equals("")) {
				this.backgroundColorInactief = SchoolPraatModel.getColorIntegerFromRGBString(this.school.getMenu_nietactief_bg());
			} else {
				this.backgroundColorInactief = SchoolPraatModel.getColorFromResources(R.color.transparant);
			}

			if (this.school.getMenu_actief_bg() != null && !this.school.getMenu_actief_bg().equals("")) {
				this.backgroundColorActief = SchoolPraatModel.getColorIntegerFromRGBString(this.school.getMenu_actief_bg());
			} else {
				this.backgroundColorActief = SchoolPraatModel.getColorFromResources(R.color.white);
			}

			if (this.school.getMenu_actief_tekst() != null && !this.school.getMenu_actief_tekst().equals("")) {
				this.textColorActief = SchoolPraatModel.getColorIntegerFromRGBString(this.school.getMenu_actief_tekst());
			} else {
				this.textColorActief = SchoolPraatModel.getColorFromResources(R.color.white);
			}

			if (this.school.getMenu_nietactief_tekst() != null && !this.school.getMenu_nietactief_tekst().equals("")) {
				this.textColorInactief = SchoolPraatModel.getColorIntegerFromRGBString(this.school.getMenu_nietactief_tekst());
			} else {
				this.textColorInactief = SchoolPraatModel.getColorFromResources(R.color.black);
			}
		}
	}
}
