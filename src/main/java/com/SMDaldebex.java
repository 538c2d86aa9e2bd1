/*
 * Static lazy holders for one CheckPhone and one Daldebex, each built on first get unless a setter
 * has already supplied one. getInstance creates the SMDaldebex singleton under the class lock;
 * getSmDaldebex returns null until getInstance or setSmDaldebex has run.
 */
package com;

import com.melbetor.CheckPhone;
import com.net.Daldebex;

public class SMDaldebex {
	private static CheckPhone checkphone=null;
	private static Daldebex daldebex=null;
	private static SMDaldebex smDaldebex=null;
	
	public static synchronized SMDaldebex getInstance(){
		if(smDaldebex==null)
			smDaldebex=new SMDaldebex();
		return smDaldebex;
	}
	
	public static Daldebex getDaldebex() {
		if (null == daldebex)
			daldebex = new Daldebex();
		return daldebex;
	}

	public static void setDaldebex(Daldebex daldebex) {
		SMDaldebex.daldebex = daldebex;
	}

	/**
	 * Reads DaldebexApplication.mContext, so call only after the application's onCreate has run.
	 */
	public static CheckPhone getCheckphone() {
		if (null == checkphone)
			checkphone = new CheckPhone(DaldebexApplication.mContext);
		return checkphone;
	}

	public static void setCheckphone(CheckPhone checkphone) {
		SMDaldebex.checkphone = checkphone;
	}

	public static SMDaldebex getSmDaldebex() {
		return smDaldebex;
	}

	public static void setSmDaldebex(SMDaldebex smDaldebex) {
		SMDaldebex.smDaldebex = smDaldebex;
	}

}
