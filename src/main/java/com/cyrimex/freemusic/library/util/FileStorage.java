/*
 * Saves an object to a path relative to the external storage root. The object is first turned into
 * JSON text, and that string is written with Java object serialization. loadList reverses this: it
 * reads back only a serialized string and parses it as a JSON array of the given class. Writing a
 * list with saveObject therefore gives a file that loadList can read.
 */
package com.cyrimex.freemusic.library.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.List;

public class FileStorage {

	public static void saveObject(Object obj, String filePath) {
        // An empty path means nothing is written.
        if (PathUtils.isEmpty(filePath))
            return;
        FileOutputStream out = null;
        try {
            // The object becomes a JSON string first, so the file holds a serialized String and
            // not the object's own class.
            String json = com.alibaba.fastjson.JSON.toJSONString(obj);
            File externalStorageDirectory = Environment
                    .getExternalStorageDirectory();
            File destFile = new File(externalStorageDirectory, filePath);
            out = new FileOutputStream(destFile);
            ObjectOutputStream oos = new ObjectOutputStream(out);

            oos.writeObject(json);
            oos.flush();
            oos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The file is closed when a write fails, too.
            close(out);
        }
	}

	public static <T> List<T> loadList(String filePath, Class<T> clazz) {
		List<T> list = null;
		FileInputStream in = null;
		try {
			File externalStorageDirectory = Environment
					.getExternalStorageDirectory();
			File destFile = new File(externalStorageDirectory, filePath);
			in = new FileInputStream(destFile);
			// Strings are read without going through resolveClass. Any class or proxy descriptor
			// in the stream fails, so only a plain serialized string is accepted.
			ObjectInputStream ois = new ObjectInputStream(in) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					throw new InvalidClassException(desc.getName(),
							"only a string is expected");
				}

				@Override
				protected Class<?> resolveProxyClass(String[] interfaces)
						throws IOException, ClassNotFoundException {
					throw new InvalidClassException("proxy",
							"only a string is expected");
				}
			};

			String json = (String) ois.readObject();
			// The JSON must be an array for parseArray to give a list of clazz.
			list = com.alibaba.fastjson.JSON.parseArray(json, clazz);
		} catch (Exception e) {
		} finally {
			close(in);
		}
		return list;
	}

	/**
	 * Closes a stream when it is not null and ignores any error on close.
	 */
	private static void close(java.io.Closeable file) {
		try {
			if (file != null)
				file.close();
		} catch (IOException e) {
		}
	}

}
