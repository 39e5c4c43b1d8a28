package com.obvezo.framework.common.container;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/** Stand-in for the host's API: a node's container, here the files of one folder. */
public class Container {
    private final File folder;

    public Container(File folder) {
        this.folder = folder;
    }

    /** One entry of the container, named by its file name. */
    public static class Key {
        private final String name;

        Key(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** The keys in name order; none while the folder does not exist. */
    public Iterator<Key> getKeyIterator() {
        String[] names = folder.list();
        List<Key> keys = new ArrayList<Key>();
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                keys.add(new Key(name));
            }
        }
        return keys.iterator();
    }

    public InputStream getContentFromInputStream(Key key) throws IOException {
        return new FileInputStream(new File(folder, key.toString()));
    }
}
