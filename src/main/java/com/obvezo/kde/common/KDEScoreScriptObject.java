/*
 * Writes a Python scoring script. It builds a modeler_kde KDEScore over the current data model and
 * publishes the scorer's output data model when only that is requested; otherwise it runs
 * startScoring.
 */
package com.obvezo.kde.common;

public class KDEScoreScriptObject {
	private KDEScoreObject kdeSO = null;
	
	private static String C_ENTER = "\n";
	private static String C_TAB_1 = "\t";
	private static String C_TAB_2 = "\t\t";
	private static String C_TAB_3 = "\t\t\t";
	
	public KDEScoreScriptObject(KDEScoreObject kdeSO){
		this.kdeSO = kdeSO;
	}
	
	public String generatePythonScript(){
		
		String result = "";
		result += "import modelerpy" + C_ENTER;
		result += "import logging" + C_ENTER;
		result += "import modeler_kde" + C_ENTER + C_ENTER;
		result += "messages = {" + this.kdeSO.getErrMsg() + "}" + C_ENTER;
		
		// define startScoring method
		result += "def startScoring(scorer):" + C_ENTER;
		result += C_TAB_1 + "try:" + C_ENTER;
		result += C_TAB_2 + "modeler_kde.kdeScore(scorer)" + C_ENTER;
		result += C_TAB_1 + "except modelerpy.UserCancelledError as e:" + C_ENTER;
		result += C_TAB_2 + "return" + C_ENTER;
		result += C_TAB_1 + "except Exception as e:" + C_ENTER;
		result += C_TAB_2 + "modelerpy.err(str(e))" + C_ENTER;
		result += C_TAB_2 + "return" + C_ENTER + C_ENTER;
		
		// define main method
		result += "if __name__ == '__main__':" + C_ENTER;
		result += C_TAB_1 + "try:" + C_ENTER;
		result += C_TAB_2 + "dm = modelerpy.getDataModel()" + C_ENTER;
		// getOutLogDensity gives True or False, so the call reads, for example, KDEScore(dm,True
		// ).
		result += C_TAB_2 + "scorer=modeler_kde.KDEScore(dm," + this.kdeSO.getOutLogDensity() + " )"+ C_ENTER;
		result += C_TAB_2 + "if modelerpy.isComputeDataModelOnly():" + C_ENTER;
		result += C_TAB_3 + "modelerpy.setOutputDataModel(scorer.getOutputDataModel())" + C_ENTER;
		result += C_TAB_2 + "else:" + C_ENTER;
		result += C_TAB_3 + "startScoring(scorer)" + C_ENTER;
		result += C_TAB_1 + "except Exception as e:" + C_ENTER;
		result += C_TAB_2 + "modelerpy.err(modeler_kde.get_localized_message(messages, 'errMsg_invalid_input_data'))" + C_ENTER;
		
		return result;
	}

}
