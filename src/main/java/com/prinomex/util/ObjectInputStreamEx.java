package com.prinomex.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * ObjectInputStream that resolves the classes of the objects it reads with a given class loader
 * (a plugin's), falling back to the default resolution.
 */
public class ObjectInputStreamEx extends ObjectInputStream {

    private final ClassLoader classLoader;

    public ObjectInputStreamEx(InputStream in, ClassLoader classLoader) throws IOException {
        super(in);
        this.classLoader = classLoader;
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        try {
            return Class.forName(desc.getName(), false, classLoader);
        } catch (ClassNotFoundException e) {
            return super.resolveClass(desc);
        }
    }
}
