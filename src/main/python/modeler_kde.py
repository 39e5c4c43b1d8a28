"""The KDE plug-in's own Python module: the data handling, model building, sampling and scoring
that the scripts written by the plug-in's peers call."""
import os
import re
import tempfile

import numpy as np
import pandas as pd
from sklearn.model_selection import GridSearchCV
from sklearn.neighbors import KernelDensity

import modelerpy


class EmptyDataException(Exception):
    """No record is left to build from."""


def get_localized_message(messages, key):
    return messages.get(key, key)


def writeToTempFile(content, name):
    """Writes the content to a new temporary file whose name starts with name; returns its path."""
    handle, path = tempfile.mkstemp(prefix=name)
    with os.fdopen(handle, 'w') as f:
        f.write(content)
    return path


def _groups(df, splits):
    """(split values as a tuple, records) pairs; a single pair keyed () without split fields."""
    if not splits:
        return [((), df)]
    groups = df.groupby(splits[0] if len(splits) == 1 else splits)
    return [(key if isinstance(key, tuple) else (key,), group) for key, group in groups]


class KDEData(object):
    def __init__(self, dataModel, inputList):
        names = [f.name for f in dataModel.fields]
        missing = [name for name in inputList if name not in names]
        if not inputList or missing:
            raise ValueError('input fields not in the data model: %s' % (missing or inputList))
        self.dataModel = dataModel
        self.inputList = list(inputList)

    def getInputFields(self):
        return self.inputList

    def getSplitFieldNames(self):
        return [f.name for f in self.dataModel.fields if f.role == 'split']

    def getOutputDataModel(self):
        """The split fields as they are, then the input fields as real continuous inputs."""
        splits = [f for f in self.dataModel.fields if f.role == 'split']
        return modelerpy.DataModel(splits + [modelerpy.Field(name, 'real', 'continuous', 'input') for name in self.inputList])

    def loadData(self, inputList):
        """The records with every input value, as a dict: split values (a tuple) -> input values."""
        df = modelerpy.readPandasDataframe().dropna(subset=inputList)
        if len(df) == 0:
            raise EmptyDataException()
        return dict((key, group[inputList].values.astype(float)) for key, group in _groups(df, self.getSplitFieldNames()))

    def outputAll(self, models, splitDataDist, sampleNum, random):
        """Writes sampleNum records in all, each split's share of them sampled from its model."""
        splits = self.getSplitFieldNames()
        frames = []
        # Rounding the running total keeps each split within one record of its share, and all at sampleNum.
        bounds = np.round(np.cumsum([0] + [splitDataDist[key] for key in models]) * sampleNum).astype(int)
        for (key, model), count in zip(models.items(), np.diff(bounds)):
            if model.kernel not in ('gaussian', 'tophat'):
                raise ValueError('The %s kernel cannot sample; only the gaussian and tophat kernels can.' % model.kernel)
            frame = pd.DataFrame(model.sample(int(count), random_state=random), columns=self.inputList)
            for name, value in zip(splits, key):
                frame[name] = value
            frames.append(frame)
        modelerpy.writePandasDataframe(pd.concat(frames, ignore_index=True)[splits + self.inputList])


def build_kernel_density(inputDataMap, param, useHPO=False, msgDic=None):
    """One KernelDensity fitted per split key, and each key's share of the records."""
    models = {}
    for key, data in inputDataMap.items():
        try:
            if useHPO:
                grid = {'bandwidth': param['bandwidth'] * np.logspace(-1, 1, 21)}
                search = GridSearchCV(KernelDensity(**param), grid, cv=min(5, len(data)))
                models[key] = search.fit(data).best_estimator_
            else:
                models[key] = KernelDensity(**param).fit(data)
        except Exception as e:
            raise Exception('%s %s' % (get_localized_message(msgDic or {}, 'errMsg_invalid_data'), e))
    total = float(sum(len(data) for data in inputDataMap.values()))
    return models, dict((key, len(data) / total) for key, data in inputDataMap.items())


class KDEModels(object):
    def __init__(self, models, inputFields, splitNames):
        self.models = models
        self.inputFields = inputFields
        self.splitNames = splitNames


class KDESampleModel(object):
    def __init__(self, dataModel, inputList, models, splitDataDist):
        self.dataModel = dataModel
        self.inputList = inputList
        self.models = models
        self.splitDataDist = splitDataDist

    def getDataModel(self):
        return self.dataModel

    def getInputList(self):
        return self.inputList

    def getModels(self):
        return self.models

    def getSplitDataDist(self):
        return self.splitDataDist


def uniqueLabelFieldName(names, suffix):
    """The rule of the plug-in's KDEUtils.generateUniqueLabel(Log)FieldName: "$KDE" + suffix, or
    "$KDE<n>" + suffix past the numbers that the model's fields already use."""
    count = 0
    for name in names:
        if name == '$KDE' + suffix:
            count += 1
        elif name.startswith('$KDE') and name.endswith(suffix):
            middle = name[4:]
            middle = middle[:-len('-log-density' if middle.endswith('-log-density') else '-density')]
            count = max(count, int(middle) + 1 if re.match(r'[+-]?[0-9]+\Z', middle) else 0)
    return '$KDE%s%s' % (count or '', suffix)


class KDEScore(object):
    def __init__(self, dataModel, outLogDensity):
        self.dataModel = dataModel
        self.outLogDensity = outLogDensity
        self.kdeModels = modelerpy.loadModel('KDEModels')
        names = [f.name for f in dataModel.fields]
        self.fieldName = uniqueLabelFieldName(names, '-log-density' if outLogDensity else '-density')

    def getOutputDataModel(self):
        return modelerpy.DataModel(self.dataModel.fields + [modelerpy.Field(self.fieldName, 'real', 'continuous', 'none')])


def kdeScore(scorer):
    """Adds each record's density (or log density) under its split's model; no value where an
    input is missing or the split has no model."""
    kdeModels = scorer.kdeModels
    df = modelerpy.readPandasDataframe()
    scores = pd.Series(np.nan, index=df.index)
    complete = df[df[kdeModels.inputFields].notna().all(axis=1)]
    for key, group in _groups(complete, kdeModels.splitNames):
        model = kdeModels.models.get(key)
        if model is not None and len(group):
            logDensity = model.score_samples(group[kdeModels.inputFields].values.astype(float))
            scores[group.index] = logDensity if scorer.outLogDensity else np.exp(logDensity)
    df[scorer.fieldName] = scores
    modelerpy.writePandasDataframe(df)
