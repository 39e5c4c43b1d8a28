/*
 * Peer for the KDE import node that turns node properties into a Python import script and reports
 * output fields taken from the node's own "Outputs" container. initExtensionObject must run first:
 * it stores the feature used by every other method and registers this peer with the input data
 * model provider. When the server announces pre-execution for this peer, buildScript reads the
 * random seed and sample count, adds the localized messages, and writes the generated script to
 * "pythonimport.import_syntax". getDataModelOperations serializes the "Outputs" container and lets
 * CFDataModelProvider parse it into operations.
 */
package com.obvezo.kde.peer;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.common.ExtendedValue;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.DataModelProvider;
import com.obvezo.framework.common.data.ModelOutputDescriptor;
import com.obvezo.framework.common.data.ModelOutputRole;
import com.obvezo.framework.common.data.RuleFeatureType;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.ExtensionObjectContext;
import com.obvezo.framework.common.extension.ExtensionObjectEvent;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.common.extension.data.DataModelOperation;
import com.obvezo.framework.common.extension.interaction.InteractorEvent;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;
import com.obvezo.framework.common.extension.spi.InteractorListener;
import com.obvezo.framework.common.extension.spi.PaswDataModelException;
import com.obvezo.kde.common.KDESourceObject;
import com.obvezo.kde.common.KDESourceScript;
import com.obvezo.kde.util.KDEUtils;
import com.obvezo.utilities.CFDataModelProvider;

import java.util.Iterator;
import java.util.List;

/**
 * Keeps its own feature field; the inherited extensionObject field is not set, because
 * initExtensionObject here does not call super.
 */
public class KDEImportPeer extends KDEBasePeer implements InteractorListener {
    private ExtensionObject feature = null;
    private DataModelProvider dmp;

    public KDEImportPeer() {
    }

    @Override
    public void initExtensionObject(ExtensionObject extensionObject,
                                    Properties initProperties, ExtensionObjectContext context) {
        this.feature = (FeatureImpl) extensionObject;
        // The feature must expose an input data model provider; a null provider makes the next
        // line throw NullPointerException.
        dmp = ((Feature) feature).getInputDataModelProvider();
        dmp.addDataModelListener(this);
    }

    public List<DataModelOperation> getDataModelOperations(
            DataModel dataModel, Properties inputFields)
            throws PaswDataModelException {
        // The output operations come only from the "Outputs" container. The dataModel and
        // inputFields arguments are not read.
        String dataModelStr = KDEUtils.DataModelConToString(feature
                .getContainer("Outputs"));
        CFDataModelProvider dataModelProvider = new CFDataModelProvider();
        // The container's serialized form is passed in as XML, so the operations reflect what the
        // container holds at call time, not the incoming data model.
        dataModelProvider.setDataModelXml(dataModelStr, true);
        return dataModelProvider.getDataModelOperation();
    }

    @Override
    public void onExtensionObjectEvent(ExtensionObjectEvent eoEvent) {
        // Only serverPreExecution is acted on; every other event type falls through to the default
        // and is ignored.
        switch (eoEvent.getEventType()) {
            case serverPreExecution: {
                ExtensionObjectPeer eop = (ExtensionObjectPeer) eoEvent
                        .getEventData();
                if (eop != null) {
                    // Identity check: the event data names the peer about to run, so a
                    // pre-execution event for another node's peer does not rebuild this script.
                    if (eop == this) {
                        buildScript();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    private void buildScript() {
        Properties properties = feature.getProperties();
        // Both properties must hold Integer values or the casts throw ClassCastException; a
        // missing property yields null, which the cast passes through unchanged.
        KDESourceObject kdeSO = new KDESourceObject((Integer) properties.getProperty("random_seed"),
                (Integer) properties.getProperty("kde.samples"), KDEUtils.getAllLocalMessage(feature));

        KDESourceScript kdeSS = new KDESourceScript(kdeSO);
        String pythonScript = kdeSS.generateScript();
        // Overwrites the stored script on each pre-execution, so property edits made since the
        // last run are picked up.
        feature.setProperty("pythonimport.import_syntax", pythonScript);
    }

    @Override
    public void onInteractorEvent(InteractorEvent event) {
    }

    class KDEModelOutputDescriptor implements ModelOutputDescriptor {
        private ModelOutputRole fOutputRole = ModelOutputRole.unknown;
        private RuleFeatureType fRFType;
        private String fTarget;
        private Object fValue;
        private String fGroup;
        private String fTag;

        public KDEModelOutputDescriptor(ModelOutputRole outputRole,
                                        RuleFeatureType featureType, String target, Object value, String group,
                                        String tag) {
            fOutputRole = outputRole;
            fRFType = featureType;
            fTarget = target;
            fValue = value;
            fGroup = group;
            fTag = tag;
        }

        public Object getExtendedValue(ExtendedValue valueType) {
            return null;
        }

        public void setExtendedValue(ExtendedValue valueType, Object value) {
        }

        public boolean containsExtendedValue(ExtendedValue valueType) {
            return false;
        }

        public Iterator<ExtendedValue> extendedValueTypes() {
            return null;
        }

        public ModelOutputRole getModelOutputRole() {
            return null;
        }

        public RuleFeatureType getRuleFeatureType() {
            return null;
        }

        public String getTargetField() {
            return null;
        }

        public Object getValue() {
            return null;
        }

        public String getGroupID() {
            return null;
        }

        public String getTag() {
            return null;
        }
    }

}
