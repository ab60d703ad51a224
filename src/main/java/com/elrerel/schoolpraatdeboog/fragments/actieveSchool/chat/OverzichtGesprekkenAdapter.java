/*
 * Turns each ChatGesprek into a list row that shows an unread badge, the group name, the last
 * message with its sender, the subject, the sub-selection and the time. getView passes the row
 * through the base class, inflates a new row tagged with a ChatGesprekHolder when none comes back,
 * and then setViewData fills it. The item and holder being bound are kept in fields rather than
 * passed as parameters, so binding depends on getView setting them first. Colours are read once at
 * construction, and viewHasBeenDestroyed drops the held references when the fragment's view goes
 * away.
 */
package com.elrerel.schoolpraatdeboog.fragments.actieveSchool.chat;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrerel.defaultClasses.BaseAdapterEigen;
import com.elrerel.schoolpraatdeboog.R;
import com.elrerel.schoolpraatdeboog.dataClasses.ChatGesprek;
import com.elrerel.schoolpraatdeboog.dataClasses.School;
import com.elrerel.schoolpraatdeboog.mainClasses.SchoolPraatModel;

public class OverzichtGesprekkenAdapter extends BaseAdapterEigen
{
	/**
	 * These hold the row currently being bound; getView sets them and setViewData reads them.
	 */
	private ChatGesprek chatGesprek;
	private ChatGesprekHolder holder;
	private    String bericht;
	private String berichtDoor;
	/**
	 * A single span instance is applied to the sender prefix of every row.
	 */
	private   ForegroundColorSpan colorSpan = new ForegroundColorSpan(SchoolPraatModel.getColorFromResources(R.color.welkomszwart));
	private    int rood = SchoolPraatModel.getColorFromResources(R.color.appRood);
	private int lichtGrijs = SchoolPraatModel.getColorFromResources(R.color.appGrijsLichtTekst);
	private School school;

	public OverzichtGesprekkenAdapter(School school)
	{
		this.school = school;
	}

	@Override
	public void viewHasBeenDestroyed()
	{
		holder = null;
		chatGesprek = null;
		bericht = null;
		berichtDoor = null;
		colorSpan = null;
		school = null;

		super.viewHasBeenDestroyed();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The base class's result replaces convertView before reuse, and the filled row goes
		// through the base getView again on return, whose result is what the list shows.
		convertView = super.getView(position, convertView, parent);

		chatGesprek = (ChatGesprek) getItem(position);

		if(convertView == null)
		{
			convertView = getConvertView(parent);
		}//if(convertView == null)

		// A row without a ChatGesprekHolder tag is returned unfilled.
		holder = (ChatGesprekHolder) convertView.getTag();
		
		if(holder != null && chatGesprek != null)
		{
			setViewData();
		}//if(holder != null && chatGesprek != null)
		
		return super.getView(position, convertView, parent);
	}
	
	private View getConvertView(ViewGroup parent)
	{
		// attachToRoot is false because the ListView adds the row to itself.
		View convertView = inflater.inflate(R.layout.listview_chat_gesprek_item, parent, false);
		
		holder = new ChatGesprekHolder();
		
		holder.badge = convertView.findViewById(R.id.listViewChatGesprekItemTextViewBadge);
		holder.groepNaam = convertView.findViewById(R.id.listViewChatGesprekItemTextViewGroepNaam);
		holder.laatsteBericht = convertView.findViewById(R.id.listViewChatGesprekItemTextViewBericht);
		holder.onderwerp = convertView.findViewById(R.id.listViewChatGesprekItemTextViewOnderwerp);
		holder.subSelectie = convertView.findViewById(R.id.listViewChatGesprekItemTextViewSubSelectie);
		holder.tijdstip = convertView.findViewById(R.id.listViewChatGesprekItemTextViewTijdstip);
		
		convertView.setTag(holder);
		
		return convertView;
	}
	
	private void setViewData()
	{
		if(holder != null && chatGesprek != null)
		{
			int numberOfOngelezenBerichten = chatGesprek.getNumberOfOngelezenBerichten();
			
			if(holder.badge != null)
			{
				// The badge shows the count only when it is above zero; a zero or negative count
				// hides it.
				if(numberOfOngelezenBerichten > 0)
				{
					holder.badge.setText(String.valueOf(numberOfOngelezenBerichten));
					SchoolPraatModel.setViewVisible(holder.badge);
				}//if(numberOfOngelezenBerichten > 0)
				else
				{
					SchoolPraatModel.setViewInvisibleWithGone(holder.badge);
				}//else
			}//if(holder.badge != null)
			
			if(holder.groepNaam != null)
			{
				// With a school set, the name includes the level from getGroepNaamMetNiveau; after
				// viewHasBeenDestroyed clears school, the plain group name is used.
				if (school != null)
				{
					holder.groepNaam.setText(chatGesprek.getGroepNaamMetNiveau(school));
				}
				else
				{
					holder.groepNaam.setText(chatGesprek.getGroepNaam());
				}
			}
			
			if(holder.laatsteBericht != null)
			{
				bericht = chatGesprek.getLaatste_bericht();
				berichtDoor = chatGesprek.getLaatste_bericht_door();
				
				// The text is cleared when either part is null or both are empty, so a reused row
				// never keeps an older message.
				if(bericht == null || berichtDoor == null || (bericht.isEmpty() && berichtDoor.isEmpty()))
				{
					holder.laatsteBericht.setText("");
				}//if(bericht == null || berichtDoor == null || (bericht.isEmpty() && berichtDoor.isEmpty()))
				else
				{
					// Sender name and colon get their own colour
					SpannableString spanString = new SpannableString(berichtDoor + ": " + bericht);
					// For sender "Teacher" and message "Hi" the text is "Teacher: Hi"; the span
					// runs from index 0 to 8 (exclusive) and covers "Teacher:", leaving the space
					// and the message uncoloured.
					spanString.setSpan(colorSpan, 0, berichtDoor.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.laatsteBericht.setText(spanString);
				}//else
			}//if(holder.laatsteBericht != null)
			
			if(holder.onderwerp != null)
			{
				// The subject view is hidden when there is no subject and shown again when a
				// reused row gets one.
				if(chatGesprek.getOnderwerp() == null || chatGesprek.getOnderwerp().isEmpty())
				{
					SchoolPraatModel.setViewInvisibleWithGone(holder.onderwerp);
				}//if(chatGesprek.getOnderwerp() == null || chatGesprek.getOnderwerp().isEmpty())
				else
				{
					SchoolPraatModel.setViewVisible(holder.onderwerp);
					holder.onderwerp.setText(chatGesprek.getOnderwerp());
				}//else
			}//if(holder.onderwerp != null)
			
			if(holder.subSelectie != null)
			{
				holder.subSelectie.setText(chatGesprek.getSub_selectieVisueel());
			}//if(holder.subSelectie != null)
			
			if(holder.tijdstip != null)
			{
				holder.tijdstip.setText(chatGesprek.getTijdstipVisueel());
				
				// The unread count from above also sets the time colour: light grey when it is
				// zero, red for any other value.
				if(numberOfOngelezenBerichten == 0)
				{
					holder.tijdstip.setTextColor(lichtGrijs);
				}//if(numberOfOngelezenBerichten == 0)
				else
				{
					holder.tijdstip.setTextColor(rood);
				}//else
			}//if(holder.tijdstip != null)
		}//if(holder != null && chatGesprek != null)
	}
	
	/**
	 * Caches the row's TextViews, looked up once at inflation, so binding a reused row needs no
	 * findViewById.
	 */
	private class ChatGesprekHolder
	{
		private TextView badge;
		private TextView groepNaam;
		private TextView laatsteBericht;
		private TextView onderwerp;
		private TextView subSelectie;
		private TextView tijdstip;
	}
}
