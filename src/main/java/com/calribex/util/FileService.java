/*
 * Writes and reads whole UTF-8 text files in the app's internal files directory from the given
 * Context. Both methods resolve the name against getFilesDir() and catch only IOException: a
 * failed save is printed, and any failed read, not only a missing file, returns "".
 */
package com.calribex.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 存取应用私有目录中的文件（其他应用不可读写）。
 */
public class FileService {
	private final Context context;

	public FileService(Context context) {
		this.context = context;
	}

	public void saveToSDCard(String filename, String content) {
		try {
			// An existing file of the same name is truncated and replaced, not appended to.
			FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), filename));
			out.write(content.getBytes(StandardCharsets.UTF_8));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 文件内容，文件不存在时为 "" */
	public String readFromSDCard(String filename) {
		File file = new File(context.getFilesDir(), filename);
		try {
			FileInputStream in = new FileInputStream(file);
			// The buffer is sized from file.length(), and the loop keeps reading until it is full,
			// since one read call may return fewer bytes than asked.
			byte[] data = new byte[(int) file.length()];
			int n = 0;
			while (n < data.length) {
				n += in.read(data, n, data.length - n);
			}
			in.close();
			return new String(data, StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		}
	}
}
