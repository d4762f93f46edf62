/*
 * Makes a deep copy of an object by writing it to an in-memory byte array with Java serialization
 * and reading it back into a new object graph. Every object reached from the argument must also be
 * serializable. Any failure is logged through BaseLogger and gives null, so callers cannot tell a
 * failed copy from a null argument.
 */
package com.lorvirio.alarmmobile.android.util;

import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectUtils {

    @SuppressWarnings("unchecked")
    public static <T> T deepClone(T object) {
        // A null argument also fails instanceof, so both null and non-serializable input are
        // logged and return null before any stream is opened.
        if (!(object instanceof Serializable)) {
            if (object != null) {
                BaseLogger.e("deepClone(Object) called on un-serializable object. Make " +
                        "sure the object implements Serializable");
            } else {
                BaseLogger.e("deepClone(Object) called on null object. Make " +
                        "sure the object is set to a valid reference and implements " +
                        "Serializable.");
            }
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        ByteArrayInputStream byteArrayInputStream = null;
        ObjectInputStream objectInputStream = null;

        try {
            //Save the object to a byte array
            byteArrayOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            // The whole object graph is written before the bytes are taken, so the input stream
            // below reads one complete, self-contained copy.
            objectOutputStream.writeObject(object);
            byte[] serialbytes = byteArrayOutputStream.toByteArray();

            //Read and return the object from a byte array
            byteArrayInputStream = new ByteArrayInputStream(serialbytes);
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            // The cast is unchecked, but readObject rebuilds the same runtime class that was
            // written, so it matches T for the caller.
            return (T) objectInputStream.readObject();
        } catch (Exception e) {
            // Any Exception lands here, for example a NotSerializableException from a field whose
            // type is not serializable; the method then falls through to return null.
            // object.toString() cannot see null here because of the check above.
            BaseLogger.e(e, "Could not create deep copy! if the object references object " +
                    "variables make sure that they implement serializable as well. object: " +
                    object.toString());
        } finally {
            //clean up our streams
            if (byteArrayOutputStream != null) {
                // Each stream is closed only if it was created, so a failure partway through the
                // try block still releases whatever was opened.
                closeStream(byteArrayOutputStream);
            }
            if (objectOutputStream != null) {
                closeStream(objectOutputStream);
            }
            if (byteArrayInputStream != null) {
                closeStream(byteArrayInputStream);
            }
            if (objectInputStream != null) {
                closeStream(objectInputStream);
            }
        }

        return null;
    }

    /**
     * utility method to close io streams and log any exceptions
    */
    private static void closeStream(Closeable iostream) {
        // An IOException is logged and swallowed, so one failed close does not stop the finally
        // block from closing the remaining streams.
        try {
            iostream.close();
        } catch (IOException e) {
            BaseLogger.e(e, "Error closing IO stream.");
        }
    }
}
