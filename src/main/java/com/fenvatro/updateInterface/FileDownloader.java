/*
 * The constructor reads the file size once with a plain request. download then presizes the target
 * file and starts threadCount PartThreads, each fetching one contiguous byte range and writing it
 * at its own offset in the shared file. The calling thread waits on the parts in start order,
 * reports the running total from the synchronized downloadSize counter, and rethrows the first
 * part error it meets. UpdateConfig's finished flag is false for the whole call, even when it
 * fails.
 */
package com.fenvatro.updateInterface;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 多线程文件下载器：构造时取得文件大小，download把文件分成threadCount段，
 * 每段用HTTP Range请求下载并写入saveDir下的UpdateConfig.getFileName()文件
 */
public class FileDownloader {
	private String downloadUrl;
	private File saveDir;
	private int threadCount;
	/**
	 * Always positive once the constructor has returned.
	 */
	private int fileSize;
	/** 各线程累计下载的字节数 */
	private int downloadSize;

	/**
	 * @param context     上下文
	 * @param downloadUrl 下载地址
	 * @param saveDir     保存目录
	 * @param threadCount 下载线程数
	 * @throws IOException 连接失败或服务器没有给出文件大小
	 */
	public FileDownloader(Context context, String downloadUrl, File saveDir,
			int threadCount) throws IOException {
		this.downloadUrl = downloadUrl;
		this.saveDir = saveDir;
		this.threadCount = threadCount;
		// Only the status and Content-Length are read. The connection is dropped in finally
		// whether or not the status check throws.
		HttpURLConnection conn = open();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("服务器响应码：" + conn.getResponseCode());
			}
			fileSize = conn.getContentLength();
		} finally {
			conn.disconnect();
		}
		// getContentLength gives -1 when the length is unknown, and that value is rejected here.
		if (fileSize <= 0) {
			throw new IOException("无法获取文件大小");
		}
	}

	public int getFileSize() {
		return fileSize;
	}

	/**
	 * 下载文件，期间每隔半秒、结束时各回调一次已下载的总字节数
	 *
	 * @return 下载的总字节数
	 * @throws Exception 任一段下载失败
	 */
	public int download(DownloadProgressListener listener) throws Exception {
		UpdateConfig.setIsFinished(false);
		try {
			saveDir.mkdirs();
			File saveFile = new File(saveDir, UpdateConfig.getFileName());
			RandomAccessFile raf = new RandomAccessFile(saveFile, "rw");
			// Presizing lets each part seek to its own range and write without depending on the
			// others.
			raf.setLength(fileSize);
			raf.close();
			// Ceiling division; threadCount must be at least 1 or this throws. For example,
			// fileSize 10 with 3 threads gives block 4 and the ranges [0,3], [4,7] and [8,9].
			int block = (fileSize + threadCount - 1) / threadCount;
			PartThread[] parts = new PartThread[threadCount];
			for (int i = 0; i < threadCount; i++) {
				// The last end is clamped to fileSize-1. With size 2 and 3 threads, block is 1 and
				// the third range is [2,1], which is empty and which run skips.
				parts[i] = new PartThread(saveFile, i * block,
						Math.min(fileSize, (i + 1) * block) - 1);
				parts[i].start();
			}
			for (PartThread part : parts) {
				while (part.isAlive()) {
					// Returns after at most half a second, so the listener gets the running total
					// about twice a second while this part lives.
					part.join(500);
					if (listener != null) {
						listener.onDownloadSize(getDownloadSize());
					}
				}
				// error is read only after the thread has ended, and join makes its write visible
				// here.
				if (part.error != null) {
					throw part.error;
				}
			}
			if (listener != null) {
				listener.onDownloadSize(getDownloadSize());
			}
			return getDownloadSize();
		} finally {
			UpdateConfig.setIsFinished(true);
		}
	}

	/**
	 * Synchronized because the parts add from their own threads while the caller reads.
	 */
	private synchronized int getDownloadSize() {
		return downloadSize;
	}

	private synchronized void append(int size) {
		downloadSize += size;
	}

	private HttpURLConnection open() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl)
				.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setReadTimeout(10 * 1000);
		return conn;
	}

	/** 下载[start, end]区间的字节并写到文件的同一位置 */
	private class PartThread extends Thread {
		private File saveFile;
		private int start, end;
		private Exception error;

		PartThread(File saveFile, int start, int end) {
			this.saveFile = saveFile;
			this.start = start;
			this.end = end;
		}

		@Override
		public void run() {
			// An empty range, produced when there are more threads than bytes.
			if (start > end) {
				return;
			}
			HttpURLConnection conn = null;
			RandomAccessFile raf = null;
			try {
				conn = open();
				// Must be set before getResponseCode sends the request. The range is inclusive,
				// e.g. bytes=4-7 is four bytes.
				conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
				int code = conn.getResponseCode();
				if (code != HttpURLConnection.HTTP_PARTIAL
						&& code != HttpURLConnection.HTTP_OK) {
					throw new IOException("服务器响应码：" + code);
				}
				InputStream in = conn.getInputStream();
				// 服务器不支持Range时返回整个文件，跳过本段之前的字节
				if (code == HttpURLConnection.HTTP_OK) {
					// skip may consume fewer bytes than asked, so this loops until the whole
					// prefix before start is gone.
					long skip = start;
					while (skip > 0) {
						long n = in.skip(skip);
						if (n <= 0) {
							throw new IOException("数据不完整");
						}
						skip -= n;
					}
				}
				raf = new RandomAccessFile(saveFile, "rw");
				raf.seek(start);
				byte[] buffer = new byte[4096];
				int left = end - start + 1;
				while (left > 0) {
					// Never reads past the range, so with a full-file reply the bytes after end
					// are left unread.
					int len = in.read(buffer, 0, Math.min(buffer.length, left));
					if (len == -1) {
						throw new IOException("数据不完整");
					}
					raf.write(buffer, 0, len);
					left -= len;
					// Added per chunk as it is written, so progress reports stay current.
					append(len);
				}
				in.close();
			} catch (Exception e) {
				// Kept instead of thrown so download can rethrow it on the caller's thread.
				error = e;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				try {
					if (raf != null) {
						raf.close();
					}
				} catch (IOException e) {
					// 关闭失败不影响已写入的数据
				}
			}
		}
	}
}
