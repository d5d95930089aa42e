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
        // A path that PathUtils.isEmpty accepts returns without writing anything.
        if (PathUtils.isEmpty(filePath))
            return;
        try {
            // The stream gets a single String, which is the only thing loadList accepts.
            String json = com.alibaba.fastjson.JSON.toJSONString(obj);
            File externalStorageDirectory = Environment
                    .getExternalStorageDirectory();
            File destFile = new File(externalStorageDirectory, filePath);
            ObjectOutputStream oos = new ObjectOutputStream(
                    new FileOutputStream(destFile));

            oos.writeObject(json);
            oos.flush();
            oos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	public static <T> List<T> loadList(String filePath, Class<T> clazz) {
		List<T> list = null;
		try {
			File externalStorageDirectory = Environment
					.getExternalStorageDirectory();
			File destFile = new File(externalStorageDirectory, filePath);
			ObjectInputStream oos = new ObjectInputStream(new FileInputStream(
					destFile)) {
				// Strings are read without resolving a class, so rejecting every class and proxy
				// descriptor lets only a String through.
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

			String json = (String) oos.readObject();
			list = com.alibaba.fastjson.JSON.parseArray(json, clazz);
		} catch (Exception e) {
		}
		// Any failure, missing file included, is swallowed and yields null, so callers must handle
		// a null list.
		return list;
	}

}
