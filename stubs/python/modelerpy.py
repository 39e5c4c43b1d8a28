"""Stand-in for the host's Python API (modelerpy), with only what the KDE scripts and modeler_kde
call. The host runs a script with these environment variables:
MODELER_DATA (input CSV), MODELER_DATA_MODEL (input data model XML), MODELER_STORE (folder of the
node's saved models), MODELER_OUTPUT (CSV written), MODELER_OUTPUT_DATA_MODEL (XML written) and
MODELER_COMPUTE_DATA_MODEL_ONLY ("true" when only the output data model is asked for).
"""
import os
import pickle
import shutil
import sys
import xml.etree.ElementTree as ET

import pandas as pd


class UserCancelledError(Exception):
    """The user stopped the run."""


class Field(object):
    def __init__(self, name, storage, measure, role):
        self.name = name
        self.storage = storage
        self.measure = measure
        self.role = role


class DataModel(object):
    def __init__(self, fields):
        self.fields = list(fields)

    def toXml(self):
        root = ET.Element('DataModel')
        for f in self.fields:
            ET.SubElement(root, 'Field', name=f.name, storage=f.storage, measure=f.measure, role=f.role)
        return ET.tostring(root, encoding='unicode')


def getDataModel():
    root = ET.parse(os.environ['MODELER_DATA_MODEL']).getroot()
    return DataModel(Field(e.get('name'), e.get('storage'), e.get('measure'), e.get('role')) for e in root.iter('Field'))


def isComputeDataModelOnly():
    return os.environ.get('MODELER_COMPUTE_DATA_MODEL_ONLY') == 'true'


def setOutputDataModel(dataModel):
    with open(os.environ['MODELER_OUTPUT_DATA_MODEL'], 'w') as f:
        f.write(dataModel.toXml())


def err(message):
    """Reports the error to the host; the run ends with status 1."""
    sys.stderr.write(str(message) + '\n')
    sys.exit(1)


def _stored(name):
    return os.path.join(os.environ['MODELER_STORE'], name)


def saveModel(obj, name):
    with open(_stored(name), 'wb') as f:
        pickle.dump(obj, f)


def loadModel(name):
    with open(_stored(name), 'rb') as f:
        return pickle.load(f)


def saveOutputs(files):
    """The files become the node's outputs, in the Outputs folder of the store."""
    outputs = _stored('Outputs')
    shutil.rmtree(outputs, ignore_errors=True)
    os.makedirs(outputs)
    for name in files:
        shutil.copy(name, outputs)


def readPandasDataframe():
    strings = [f.name for f in getDataModel().fields if f.storage == 'string']
    return pd.read_csv(os.environ['MODELER_DATA'], dtype=dict((name, str) for name in strings))


def writePandasDataframe(df):
    df.to_csv(os.environ['MODELER_OUTPUT'], index=False)
