/*
 * Peer for a KDE scoring node that generates the Python scoring script and adds one density output
 * field. It implements the peer and listener interfaces directly rather than extending
 * KDEBasePeer. initExtensionObject stores the feature and registers this peer for input data model
 * changes, which it ignores, and for property set changes, each of which rebuilds the script;
 * pre-execution for this peer rebuilds it too. The "kdeapply.outLogDensity" flag selects both the
 * script variant and which name generator the output field uses.
 */
package com.obvezo.kde.peer;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.property.PropertySetEvent;
import com.obvezo.core.property.PropertySetListener;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.DataModelEvent;
import com.obvezo.framework.common.data.DataModelListener;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.ModelOutputRole;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.ExtensionObjectContext;
import com.obvezo.framework.common.extension.ExtensionObjectEvent;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.common.extension.data.DataModelOperation;
import com.obvezo.framework.common.extension.data.DataModelSupport;
import com.obvezo.framework.common.extension.data.FieldBase;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;
import com.obvezo.framework.common.extension.spi.OutputDataModelProvider;
import com.obvezo.framework.common.extension.spi.PaswDataModelException;
import com.obvezo.kde.common.KDEOutputDescriptor;
import com.obvezo.kde.common.KDEScoreObject;
import com.obvezo.kde.common.KDEScoreScriptObject;
import com.obvezo.kde.util.KDEUtils;

import java.util.ArrayList;
import java.util.List;

public class KDEScorePeer implements ExtensionObjectPeer, PropertySetListener, DataModelListener, OutputDataModelProvider {
    private ExtensionObject feature;

    public KDEScorePeer() {
    }


    @Override
    public void initExtensionObject(ExtensionObject extensionObject, Properties properties, ExtensionObjectContext extensionObjectContext) {
        // Both casts below require a FeatureImpl; any other extension object throws
        // ClassCastException after feature has already been assigned.
        feature = extensionObject;
        ((FeatureImpl) feature).getInputDataModelProvider().addDataModelListener(this);
        ((FeatureImpl) feature).addPropertySetListener(this);
    }

    public void onExtensionObjectEvent(ExtensionObjectEvent eoEvent) {
        // There is no default branch, so events other than serverPreExecution are ignored.
        switch (eoEvent.getEventType()) {
            case serverPreExecution: {
                ExtensionObjectPeer eop = (ExtensionObjectPeer) eoEvent.getEventData();
                if (eop != null) {
                    if (eop == this) {
                        this.buildScoringScript();
                    }
                }
                break;
            }
        }
    }

    public void dataModelChanged(DataModelEvent event) {
    }

    public void propertySetChanged(PropertySetEvent pPropertySetEvent) {
            // Rebuilding on every property change keeps the stored script in step with edits, not
            // only at execution time.
            buildScoringScript();
    }

    public void disposeExtensionObject() {
        feature = null;
    }

    public List<DataModelOperation> getDataModelOperations(DataModel inputDataModel, Properties properties) throws PaswDataModelException {
        // Unboxing cast: a missing outLogDensity property throws NullPointerException.
        boolean isOutLogDensity = (boolean)feature.getProperty("kdeapply.outLogDensity");
        List<DataModelOperation> operations = new ArrayList<>();
        DataModelSupport dataModelSupport = ((Feature) this.feature).getSession().getFrameworkSessionSupport().getDataModelSupport();
        String densityName = null;
        // A true flag takes the log-density name generator and false the plain one; both are given
        // the input data model.
        if (isOutLogDensity){
            densityName = KDEUtils.generateUniqueLabelLogFieldName(inputDataModel);

        } else {
            densityName = KDEUtils.generateUniqueLabelFieldName(inputDataModel);
        }

        FieldBase density = new FieldBase();
        density.setFieldName(densityName);
        density.setStorageType(StorageType.real);
        density.setMeasurementType(MeasurementType.continuous);
        // The field name serves as both the target and the group of the predicted-value
        // descriptor.
        KDEOutputDescriptor kdeMOD = new KDEOutputDescriptor(ModelOutputRole.predictedValue, null, densityName, null, densityName, null);
        density.setModelOutputDescriptor(kdeMOD);
        // Returns a single add operation; existing input fields are left in place.
        operations.add(dataModelSupport.newAddField(density.getFieldName(), density));
        return operations;
    }

    private void buildScoringScript() {
        KDEScoreObject kdeSO = new KDEScoreObject(KDEUtils.getAllLocalMessage(feature),
                (boolean)feature.getProperty("kdeapply.outLogDensity"));
        KDEScoreScriptObject kdeSSO = new KDEScoreScriptObject(kdeSO);
        String pythonScript = kdeSSO.generatePythonScript();
        feature.setProperty("pythonapply.score_syntax", pythonScript);
        // Set to false on every rebuild, alongside the script.
        feature.setProperty("pythonapply.score_one_by_one", false);
    }


}
