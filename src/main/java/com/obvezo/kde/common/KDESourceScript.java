/*
 * Writes a Python script that samples from a trained model. The script loads the object saved as
 * KDESampleModel and publishes its data model when only that is requested. Otherwise it passes the
 * stored models, split distribution, sample count and seed to KDEData.outputAll. The constructor
 * calls verifyVariables before any script is written.
 */
package com.obvezo.kde.common;

public class KDESourceScript {
	KDESourceObject kdeSO = null;
	private static String C_ENTER = "\n";
	private static String C_TAB_1 = "\t";
	private static String C_TAB_2 = "\t\t";
	private static String C_TAB_3 = "\t\t\t";
	private static String C_TAB_4 = "\t\t\t\t";
	
	public KDESourceScript(KDESourceObject kdeSO){
		this.kdeSO = kdeSO;
		kdeSO.verifyVariables();
	}
	
	public String generateScript(){
		String result = "";
		result += "import modelerpy" + C_ENTER;
		result += "import logging" + C_ENTER;
		result += "import modeler_kde" + C_ENTER + C_ENTER;
		// The message text goes in verbatim between braces, so it must already be Python dict
		// entries.
		result += "messages = {" + this.kdeSO.getErrMsg() + "}" + C_ENTER;
		// sampleNum and random become module-level Python variables that startSampling reads; an
		// unset one is None.
		result += "sampleNum = " + (this.kdeSO.getSampleNum() == null ? "None" : this.kdeSO.getSampleNum()) + C_ENTER;
		result += "random = " + (this.kdeSO.getRandomSeed() == null ? "None" : this.kdeSO.getRandomSeed()) + C_ENTER;
		
		// define startSampling method
		result += "def startSampling(): "+ C_ENTER;
		result += C_TAB_1 + "try:" + C_ENTER;
		result += C_TAB_2 + "import pickle" + C_ENTER;
		result += C_TAB_2 + "KDESampleModel = modelerpy.loadModel('KDESampleModel')" + C_ENTER;
		result += C_TAB_2 + "if modelerpy.isComputeDataModelOnly():" + C_ENTER;
		result += C_TAB_3 + "modelerpy.setOutputDataModel(KDESampleModel.getDataModel())" + C_ENTER;
		result += C_TAB_2 + "else:" + C_ENTER;
		result += C_TAB_3 + "kdeData = modeler_kde.KDEData(KDESampleModel.getDataModel(),KDESampleModel.getInputList())" + C_ENTER;
		// sampleNum and random here are the module-level values written above, not Python's random
		// module, which the script never imports.
		result += C_TAB_3 + "kdeData.outputAll(KDESampleModel.getModels(), KDESampleModel.getSplitDataDist(), sampleNum, random )" + C_ENTER;
		result += C_TAB_1 + "except Exception as e:" + C_ENTER;
		result += C_TAB_2 + "modelerpy.err(str(e))" + C_ENTER;
		result += C_TAB_1 + "return" + C_ENTER + C_ENTER;
		
		// define main method
		result += "if __name__ == '__main__':" + C_ENTER;
		result += C_TAB_1 + "startSampling()" + C_ENTER;
		return result;
	}

}
