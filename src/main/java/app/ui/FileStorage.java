/*
 * Persists one Serializable object per file name in the app's private internal storage using Java
 * object serialization. Calling writeSerializable with a null object deletes the file. After that,
 * readSerializable for the name returns null, which is also what it returns when the file is
 * missing or cannot be deserialized. I/O and class-lookup errors are logged, not thrown to the
 * caller.
 */
package app.ui;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public abstract class FileStorage {
    private static final String TAG = "k";

    public static Serializable readSerializable(Context context, String fileName) {
        Serializable recoveredSerializableObject = null;
        try(FileInputStream fis = context.openFileInput(fileName);
            ObjectInputStream in = new ObjectInputStream(fis)){
            // The stored object's classes must still exist and match in the reading app. Otherwise
            // readObject throws ClassNotFoundException or an IOException subtype, which is logged,
            // and null is returned.
            recoveredSerializableObject = (Serializable) in.readObject();
            Log.i(TAG, "File ("+fileName+") was readed successfully.");
        } catch (FileNotFoundException e) {
            Log.w(TAG, "File ("+fileName+") was not found.");
        } catch (IOException | ClassNotFoundException e) {
            Log.e(TAG, "Error reading file", e);
        }

        return recoveredSerializableObject;
    }

    private static void deleteStoredFile(Context context, String fileName) {
        context.deleteFile(fileName);
    }

    public static void writeSerializable(Context context, Serializable serializableObject, String fileName) {
        try {

            if(serializableObject==null)
            {
                deleteStoredFile(context, fileName);
            }
            else
            {
                // MODE_PRIVATE replaces any existing file of that name. try-with-resources closes
                // the object stream and then the file stream even if writeObject throws.
                try(FileOutputStream fosSessionData = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                    ObjectOutputStream osSessionData = new ObjectOutputStream(fosSessionData)) {
                    osSessionData.writeObject(serializableObject);
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "Error saving file", e);
        }
    }
}
