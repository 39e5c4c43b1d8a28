/*
 * Holds the error-message text and the log-density flag for the scoring script; getOutLogDensity
 * hands the flag over as a Python True or False literal.
 */
package com.obvezo.kde.common;

public class KDEScoreObject {
	
	private String errMsg = "";
	private boolean outLogDensity = true;
	
	public KDEScoreObject(String errMsg, boolean outLogDensity){
		this.errMsg = errMsg;
		this.outLogDensity = outLogDensity;
	}
	
	public String getInfo(){
		return "no info at all...";
	}	
	
	public String getErrMsg(){
		return this.errMsg;
	}
	
	public String getOutLogDensity(){
		if(this.outLogDensity)
			return "True";
		else 
			return "False";
	}

}
