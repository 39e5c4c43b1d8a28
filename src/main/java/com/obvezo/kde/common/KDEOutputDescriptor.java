package com.obvezo.kde.common;

import com.obvezo.framework.common.ExtendedValue;
import com.obvezo.framework.common.data.ModelOutputDescriptor;
import com.obvezo.framework.common.data.ModelOutputRole;
import com.obvezo.framework.common.data.RuleFeatureType;

import java.util.Iterator;

/**
 * Immutable description of one model output. Extended values are not supported.
 */
public class KDEOutputDescriptor implements ModelOutputDescriptor {
	private ModelOutputRole fOutputRole = ModelOutputRole.unknown;
	private RuleFeatureType fRFType;
	private String fTarget;
	private Object fValue;
	private String fGroup;
	private String fTag;
	
	/**
	 * Argument order is role, feature type, target field, value, group ID, tag.
	 */
	public KDEOutputDescriptor(ModelOutputRole paramModelOutputRole, RuleFeatureType paramRuleFeatureType, String paramString1, Object paramObject, String paramString2, String paramString3) {
	    this.fOutputRole = paramModelOutputRole;
	    this.fRFType = paramRuleFeatureType;
	    this.fTarget = paramString1;
	    this.fValue = paramObject;
	    this.fGroup = paramString2;
	    this.fTag = paramString3;
	}
	
	@Override
	public boolean containsExtendedValue(ExtendedValue papameter) {
		return false;
	}

	@Override
	public Iterator<ExtendedValue> extendedValueTypes() {
		// Returns null rather than an empty iterator, so callers must check before iterating.
		return null;
	}

	@Override
	public Object getExtendedValue(ExtendedValue papameter) {
		return null;
	}

	/**
	 * Values passed in are ignored, matching getExtendedValue always returning null.
	 */
	@Override
	public void setExtendedValue(ExtendedValue papameter, Object value) {	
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
