/*
 * Static helpers for the KDE extension that format key/value pairs as Python-style dictionary
 * entries, choose non-clashing names for the density and log-density output fields, and read
 * data-model content from a container as text. getAllLocalMessage chains escapePython,
 * getDefinition and addPara to serialize localized messages. The two field-name generators share
 * parseConflictClusterLabelName to find the highest numbered name already present.
 */
package com.obvezo.kde.util;

import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.extension.ExtensionObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

public class KDEUtils {

	/**
	 * Keys whose localized messages getAllLocalMessage exports, in this order.
	 */
	private static String[] LOCAL_MESSAGES_KEYS = { "errMsg_invalid_data", "errMsg_invalid_data_model", "errMsg_invalid_input_data", "errMsg_field_not_exist", "requiredField.input",
			"errMsg_empty_input_data" };

	private static String DEFAULT_LABEL = "$KDE-density";
	private static String DEFAULT_LOG_LABEL = "$KDE-log-density";
	private static String DEFAULT_PREFIX = "$KDE";
	private static String DEFAULT_LABEL_SURFIX = "-density";
	private static String DEFAULT_LABEL_LOG_SURFIX = "-log-density";
	private static String DEFAULT_CORESAMPLE_SURFIX = "-CoreSample";

	
	public static String getAllLocalMessage(ExtensionObject extensionObject) {
		StringBuffer msgs = new StringBuffer();
		for (String key : LOCAL_MESSAGES_KEYS) {
			// Each entry comes out as "key" : 'message' followed by a comma. For example, the
			// message It's empty becomes "errMsg_empty_input_data" : 'It\'s empty',. The result
			// therefore ends in a comma.
			addPara(msgs, getDefinition(key, escapePython(extensionObject.getLocalizedMessage(key, new Object[0]))));
		}
		return msgs.toString();
	}

	/**
	 * Escapes backslashes and quotes so the text can be embedded in a Python string literal.
	 */
	public static String escapePython(String py) {
		if (py == null)
			return "";
		// Backslashes are doubled first because doing it later would also double the backslashes
		// just added before quotes: a"b must become a\"b, not a\\"b.
		return py.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'");
	}

	public static void addPara(StringBuffer sb, String s) {
		sb.append(s).append(",");
	}

	public static String getDefinition(String name, String value) {
		return wrapperName(name) + " : '" + value + "'";
	}

	/**
	 * Numeric values are left unquoted; a null Integer or Double is written as null by string
	 * concatenation.
	 */
	public static String getDefinition(String name, Integer value) {
		return wrapperName(name) + " : " + value;
	}

	public static String getDefinition(String name, Double value) {
		return wrapperName(name) + " : " + value;
	}

	public static String getDefinition(String name, Boolean value) {
		// Python spelling of booleans.
		return wrapperName(name) + " : " + (value ? "True" : "False");
	}

	public static String wrapperName(String name) {
		return "\"" + name + "\"";
	}

	public static String generateUniqueLabelFieldName(DataModel inputDataModel) {

		String result = DEFAULT_LABEL;

		int maxNum = 0;

		// Each exact "$KDE-density" adds one, and each numbered name contributes its number plus
		// one, so the result is numbered above every existing name.
		for (int i = 0; i < inputDataModel.getFieldCount(); i++) {

			String fieldName = inputDataModel.getFieldName(i);
			if (fieldName.equals(DEFAULT_LABEL)) {

				maxNum++;

			} else if (fieldName.startsWith(DEFAULT_PREFIX) && fieldName.endsWith(DEFAULT_LABEL_SURFIX)) {

				int tempMaxNum = parseConflictClusterLabelName(fieldName, true);
				maxNum = maxNum < tempMaxNum ? tempMaxNum : maxNum;
			}
		}

		// Example: fields "$KDE-density" and "$KDE1-density" give maxNum 1, then 2, so the result
		// is "$KDE2-density". With neither field present, the plain default is returned.
		if (maxNum != 0) {

			result = DEFAULT_PREFIX + maxNum + DEFAULT_LABEL_SURFIX;
		}

		return result;
	}

	public static String generateUniqueLabelLogFieldName(DataModel inputDataModel) {

		String result = DEFAULT_LOG_LABEL;

		int maxNum = 0;

		for (int i = 0; i < inputDataModel.getFieldCount(); i++) {

			String fieldName = inputDataModel.getFieldName(i);
			if (fieldName.equals(DEFAULT_LOG_LABEL)) {

				maxNum++;

			} else if (fieldName.startsWith(DEFAULT_PREFIX) && fieldName.endsWith(DEFAULT_LABEL_LOG_SURFIX)) {

				int tempMaxNum = parseConflictClusterLabelName(fieldName, true);
				maxNum = maxNum < tempMaxNum ? tempMaxNum : maxNum;
			}
		}

		// Example: a lone "$KDE-log-density" gives maxNum 1 and the name "$KDE1-log-density".
		if (maxNum != 0) {

			result = DEFAULT_PREFIX + maxNum + DEFAULT_LABEL_LOG_SURFIX;
		}

		return result;
	}

	private static int parseConflictClusterLabelName(String name, boolean isClusterLabel) {

		int result = 0;
		String checkStr = name.substring(DEFAULT_PREFIX.length(), name.length());

		if (isClusterLabel) {

			// strip the trailing suffix, leaving only the number between prefix and suffix
			int suffixLength = checkStr.endsWith(DEFAULT_LABEL_LOG_SURFIX) ? DEFAULT_LABEL_LOG_SURFIX.length() : DEFAULT_LABEL_SURFIX.length();
			checkStr = checkStr.substring(0, checkStr.length() - suffixLength);

		} else {

			checkStr = checkStr.substring(0, DEFAULT_CORESAMPLE_SURFIX.length());
		}

		try {

			// The result is the number plus one, or 0 when the middle is not an integer. For
			// example, "$KDE-log-density" leaves "", which gives 0, and a 0 never raises maxNum.
			result = Integer.parseInt(checkStr);
			result++;

		} catch (Exception e) {

			result = 0;
		}

		return result;
	}
	
	public static String DataModelConToString(Container inputDataModel){
		String result = "";

		Iterator<Container.Key> keyIter = inputDataModel.getKeyIterator();
		
		// A null iterator yields "".
		if (keyIter != null) {

			while (keyIter.hasNext()) {

				Container.Key key = keyIter.next();

				// Every key whose name contains "dataModel" is read, and the contents are appended
				// in iterator order.
				if (key.toString().contains("dataModel")) {

					try {
						InputStream dataModelInputStream = inputDataModel.getContentFromInputStream(key);
						
						BufferedReader reader = new BufferedReader(new InputStreamReader(dataModelInputStream, "UTF-8"));
						String line = null;
						// readLine drops line terminators, so the lines are joined with no
						// separator.
						while ((line = reader.readLine()) != null) {
							result += line;
						}
						reader.close();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}
		return result;
	}
}
