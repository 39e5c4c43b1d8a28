/*
 * Writes a Python script that trains kernel density models and saves everything the sampling
 * script needs. As in KDEModelScriptObject, the constructor runs verifyVariables so the literals
 * exist before generatePythonScript is called. The script sets parameters at module level, defines
 * startProcess and runs it as the main module. Here the models are saved directly, together with a
 * KDESampleModel and the output data model as XML.
 */
package com.obvezo.kde.common;

public class KDEScriptObject {
	private KDEModelObject kdeMO = null;
	
	private static String C_ENTER = "\n";
	private static String C_TAB_1 = "\t";
	private static String C_TAB_2 = "\t\t";
	private static String C_TAB_3 = "\t\t\t";
	private static String C_TAB_4 = "\t\t\t\t";
		
	
	public KDEScriptObject(KDEModelObject kdeMO){
		this.kdeMO = kdeMO;
		this.kdeMO.verifyVariables();
	}
	
	/**
	 * Doubling backslashes first keeps the backslashes added for quotes and line breaks from being
	 * doubled again.
	 */
	private static String escapePythonString(String value){
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}
	
	public String generatePythonScript(){
		
		String result = "";
		
		result += "import modelerpy" + C_ENTER;
		result += "import modeler_kde" + C_ENTER + C_ENTER;
		
		// parameter setting code
		result += "#set parameter" + C_ENTER;
		result += "param = {}" + C_ENTER;
		// inputListStr is already a Python list literal such as ['a','b'] or []; without
		// verifyVariables it would be empty and leave this line with no value.
		result += "inputList = " + this.kdeMO.getInputListStr() + C_ENTER;
		result += "param['bandwidth'] = " + this.kdeMO.getBandwidth() + C_ENTER;
		result += "param['kernel'] = '" + escapePythonString(this.kdeMO.getKernel()) + "'"+ C_ENTER;
		result += "param['algorithm'] = '" + escapePythonString(this.kdeMO.getAlgorithm()) + "'"+ C_ENTER;
		result += "param['metric'] = '" + escapePythonString(this.kdeMO.getMetric()) + "'"+ C_ENTER;
		result += "param['atol'] = " + this.kdeMO.getAtol() + C_ENTER;
		result += "param['rtol'] = " + this.kdeMO.getRtol() + C_ENTER;
		result += "param['leaf_size'] = " + this.kdeMO.getLeafSize() + C_ENTER;
		result += "param['breadth_first'] = " + this.kdeMO.getBreadthFirstStr() + C_ENTER;
		// The message text is spliced in unescaped, so it must already be dict entries. The error
		// branches look up errMsg_invalid_data_model, errMsg_empty_input_data and
		// errMsg_invalid_input_data in it.
		result += "messages = {" + this.kdeMO.getErrMsg() + "}" + C_ENTER;
		
		// startProcess method
		result += C_ENTER;
		result += "def startProcess(): " + C_ENTER;
		
		// try to get dataModel
		result += C_TAB_1 + "try:" + C_ENTER;
		result += C_TAB_2 + "dm = modelerpy.getDataModel()" + C_ENTER;
		result += C_TAB_2 + "kdeData = modeler_kde.KDEData(dm,inputList)" + C_ENTER;
		result += C_TAB_2 + "newDataModel = kdeData.getOutputDataModel()" + C_ENTER;
		result += C_TAB_1 + "except Exception as e:" + C_ENTER;
		result += C_TAB_2 + "modelerpy.err(modeler_kde.get_localized_message(messages, 'errMsg_invalid_data_model'))" + C_ENTER;
		result += C_TAB_2 + "return" + C_ENTER + C_ENTER;
		
		// try to get data from input
		result += C_TAB_1 + "try:" + C_ENTER;
		// When only the output data model is wanted, it is published without loading data or
		// training.
		result += C_TAB_2 + "if modelerpy.isComputeDataModelOnly():" + C_ENTER;
		result += C_TAB_3 + "modelerpy.setOutputDataModel(newDataModel)" + C_ENTER;
		result += C_TAB_2 + "else:" + C_ENTER;
		result += C_TAB_3 + "try:" + C_ENTER;
		result += C_TAB_4 + "(inputDataMap) = kdeData.loadData(inputList)" + C_ENTER;
		result += C_TAB_3 + "except modeler_kde.EmptyDataException as e:" + C_ENTER;
		result += C_TAB_4 + "modelerpy.err(modeler_kde.get_localized_message(messages, 'errMsg_empty_input_data'))" + C_ENTER;
		result += C_TAB_4 + "return" + C_ENTER;
		result += C_TAB_3 + "except Exception as e:" + C_ENTER;
		result += C_TAB_4 + "modelerpy.err(modeler_kde.get_localized_message(messages, 'errMsg_invalid_input_data'))" + C_ENTER;
		result += C_TAB_4 + "return" + C_ENTER + C_ENTER;
		
		// starting to train model
		result += C_TAB_3 + "(models, splitDataDist) = modeler_kde.build_kernel_density(inputDataMap, param, " + 
				"useHPO=" + this.kdeMO.getUseHPOStr() + ",msgDic=messages" + ")" + C_ENTER;
		// Save model
		result += C_TAB_3 + "if models is not None:" + C_ENTER;
		result += C_TAB_4 + "modelerpy.saveModel(models, \"KDEModels\")" + C_ENTER;
		// The name KDESampleModel must match the name KDESourceScript passes to loadModel; the
		// sampling script reads the data model, input list, models and split distribution from
		// this object.
		result += C_TAB_4 + "KDESampleModel = modeler_kde.KDESampleModel(kdeData.getOutputDataModel(), inputList, models, splitDataDist)" + C_ENTER;
		result += C_TAB_4 + "modelerpy.saveModel(KDESampleModel, \"KDESampleModel\")" + C_ENTER;
		result += C_TAB_4 + "modelerpy.saveModel(kdeData.getOutputDataModel().toXml(), \"dataModel\")" + C_ENTER;
		// The same XML is also written to a temporary file, and its path is handed to saveOutputs
		// as a one-element list.
		result += C_TAB_4 + "dataModelFile = modeler_kde.writeToTempFile(kdeData.getOutputDataModel().toXml(),'dataModel')" + C_ENTER;
		result += C_TAB_4 + "outputFiles = [dataModelFile]" + C_ENTER;
		result += C_TAB_4 + "modelerpy.saveOutputs(outputFiles)" + C_ENTER;
		// model create failed
		result += C_TAB_1 + "except Exception as e:" + C_ENTER;
		result += C_TAB_2 + "modelerpy.err(str(e))" + C_ENTER;
		result += C_TAB_1 + "return" + C_ENTER + C_ENTER;
		
		// main method
		result += "if __name__ == '__main__':" + C_ENTER;
		result += C_TAB_1 + "startProcess()" + C_ENTER;
		return result;
	}

}
