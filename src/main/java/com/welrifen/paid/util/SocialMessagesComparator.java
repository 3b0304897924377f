/*
 * Orders social messages newest first by comparing their message times in reverse.
 */
package com.welrifen.paid.util;

import com.welrifen.paid.pojo.SocialMessage;

import java.util.Comparator;

public class SocialMessagesComparator implements Comparator<SocialMessage>{
		@Override
	public int compare(SocialMessage object1, SocialMessage object2){
		return object2.getMessageTime().compareTo(object1.getMessageTime()); 
	}
}
