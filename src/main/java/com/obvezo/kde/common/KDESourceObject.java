/*
 * Holds the random seed, sample count and error-message text that KDESourceScript reads through
 * the getters when it writes the sampling script.
 */
package com.obvezo.kde.common;

public class KDESourceObject {
	private Integer randomSeed = 0;
	private Integer sampleNum = 1;
	private String errMsg = "";
	
	
	public KDESourceObject(Integer randomSeed, Integer sampleNum,
			String errMsg) {
		this.randomSeed = randomSeed;
		this.sampleNum = sampleNum;
		this.errMsg = errMsg;
	}
	
	public void verifyVariables(){
		
	}
	
	public Integer getRandomSeed(){
		return this.randomSeed;
	}
	
	public Integer getSampleNum(){
		return this.sampleNum;
	}
	
	public String getErrMsg(){
		return this.errMsg;
	}
}
