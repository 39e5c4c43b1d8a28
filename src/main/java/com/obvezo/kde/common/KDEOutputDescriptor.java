/*
 * Carries one model output description for the framework's ModelOutputDescriptor interface. The
 * constructor takes the role, rule feature type, target field, value, group and tag, and each
 * getter returns the stored value unchanged. No extended values are held: containsExtendedValue
 * answers false and getExtendedValue answers null for every type.
 */
package com.obvezo.kde.common;

import com.obvezo.framework.common.ExtendedValue;
import com.obvezo.framework.common.data.ModelOutputDescriptor;
import com.obvezo.framework.common.data.ModelOutputRole;
import com.obvezo.framework.common.data.RuleFeatureType;

import java.util.Iterator;

public class KDEOutputDescriptor implements ModelOutputDescriptor {
	private ModelOutputRole fOutputRole = ModelOutputRole.unknown;
	private RuleFeatureType fRFType;
	private String fTarget;
	private Object fValue;
	private String fGroup;
	private String fTag;
	
	/**
	 * Arguments are stored as given, so passing a null role makes getModelOutputRole return null
	 * rather than unknown.
	 */
	public KDEOutputDescriptor(ModelOutputRole outputRole, RuleFeatureType featureType, String target, Object value, String group, String tag) {
	    this.fOutputRole = outputRole;
	    this.fRFType = featureType;
	    this.fTarget = target;
	    this.fValue = value;
	    this.fGroup = group;
	    this.fTag = tag;
	}
	
	@Override
	public boolean containsExtendedValue(ExtendedValue valueType) {
		return false;
	}

	@Override
	public Iterator<ExtendedValue> extendedValueTypes() {
		return null;
	}

	@Override
	public Object getExtendedValue(ExtendedValue valueType) {
		return null;
	}

	@Override
	public void setExtendedValue(ExtendedValue valueType, Object value) {	
	}

	@Override
	public String getGroupID() {
		return this.fGroup;
	}

	@Override
	public ModelOutputRole getModelOutputRole() {
		return this.fOutputRole;
	}

	@Override
	public RuleFeatureType getRuleFeatureType() {
		return this.fRFType;
	}

	@Override
	public String getTag() {
		return this.fTag;
	}

	@Override
	public String getTargetField() {
		return this.fTarget;
	}

	@Override
	public Object getValue() {
		return this.fValue;
	}

}
