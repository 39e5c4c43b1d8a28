/*
 * Holds the settings for building a kernel density model and turns them into Python source text
 * for the script generators. The constructor stores the raw values. verifyVariables must run once
 * before any of the *Str getters are read, because it fills inputListStr, useHPOStr and
 * breadthFirstStr and normalises metric; until then those strings stay empty. KDEModelScriptObject
 * and KDEScriptObject both call it from their constructors and then read the getters while writing
 * a script.
 */
package com.obvezo.kde.common;

import java.util.List;

public class KDEModelObject {
	private List<String> inputList = null;
	private Double bandwidth = 1.0;
	private String kernel = "gaussian";
	private String metric = null;
	private String algorithm = null;
	private Double atol = 0.0;
	private Double rtol = 1e-08;
	private Boolean breadth_first = true;
	private Integer leafSize = null;
	
	private String inputListStr = "";
	private String errMsg = "";
	private Boolean useHPO = null;
	private String useHPOStr="";
	private String breadthFirstStr="";
	private Integer samples = 0;
	private Integer randomSeed = 0;
	
	public KDEModelObject(
			List<String> inputList,
			Double bandwidth,
			String kernel,
			String algorithm,
			String metric,
			Double atol,
			Double rtol,
			Integer leafSize,
			String breadthFirst,
			String errMsg,
			Boolean useHPO,
			Integer samples,
			Integer randomSeed){
		this.inputList = inputList;
		this.bandwidth = bandwidth;
		this.kernel = kernel;
		this.algorithm = algorithm;
		this.metric = metric;
		this.atol = atol;
		this.rtol = rtol;
		this.leafSize = leafSize;
		// Only the exact text "True" turns breadth-first on; "true", "TRUE" or "False" all give
		// false.
		if(breadthFirst.equals("True"))
			this.breadth_first = true;
		else
			this.breadth_first = false;
		this.errMsg = errMsg;
		this.useHPO = useHPO;
		this.samples = samples;
		this.randomSeed = randomSeed;
	}
	
	/**
	 * Builds a Python list literal from inputList, so fields a and it's give ['a','it\'s']. It
	 * also writes the two flags as Python True/False literals and lowercases the metric with
	 * spaces removed, so "Manhattan Dist" becomes "manhattandist".
	 */
	public void verifyVariables(){
		this.inputListStr += "[";
		for(String string: this.inputList){
			this.inputListStr += "'" + escapePythonString(string) + "',";
		}
		// Drops the trailing comma after the last element; an empty list has none and gives "[]".
		if(!this.inputList.isEmpty())
			this.inputListStr = this.inputListStr.substring(0, this.inputListStr.length()-1);
		this.inputListStr += "]";
		
		// transform boolean to string for python code
		this.useHPOStr = parseBooleanForPython(this.useHPO);
		this.breadthFirstStr = parseBooleanForPython(this.breadth_first);
		
		// process metric
		this.metric = metric.toLowerCase().replace(" ", "");
	}
	
	/**
	 * Backslashes are doubled first so that the backslashes added for quotes and line breaks are
	 * not doubled again; the result can sit between single quotes in Python.
	 */
	private static String escapePythonString(String value){
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}
	
	private String parseBooleanForPython(boolean bool){
		String result = "";
		if(bool)
			result = "True";
		else
			result = "False";
		return result;
	}
	
	public Integer getRandomSeed(){
		return this.randomSeed;
	}
	
	public Integer getSamples(){
		return this.samples;
	}
	
	public String getBreadthFirstStr(){
		return this.breadthFirstStr;
	}
	
	public Boolean getUseHPO(){
		return this.useHPO;
	}
	
	public String getUseHPOStr(){
		return this.useHPOStr;
	}
	
	public String getInputListStr(){
		return this.inputListStr;
	}
	
	public String getErrMsg(){
		return this.errMsg;
	}
	
	public List<String> getInputList(){
		return this.inputList;
	}
	
	public String getMetric(){
		return this.metric;
	}
	
	public String getAlgorithm(){
		return this.algorithm;
	}
	
	public Integer getLeafSize(){
		return this.leafSize;
	}
	
	public Double getBandwidth(){
		return this.bandwidth;
	}
	
	public String getKernel(){
		return this.kernel;
	}
	
	public Double getAtol(){
		return this.atol;
	}
	
	public Double getRtol(){
		return this.rtol;
	}
	
	public Boolean getBreadth_first(){
		return this.breadth_first;
	}
	
	
}
