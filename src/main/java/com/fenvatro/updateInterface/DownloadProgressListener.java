package com.fenvatro.updateInterface;

/**
 * 下载进度监听：FileDownloader 在下载过程中回调已下载的总字节数
 */
public interface DownloadProgressListener {
	/**
	 * @param size 到目前为止已下载的字节数（累计值）
	 */
	void onDownloadSize(int size);
}
