package com.belvefen.kduck.module.file.web;

import com.belvefen.kduck.module.file.service.FileEntity;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * 文件下载接口
 */
public interface FileDownloadController {

	/**
	 * 文件下载
	 *
	 * @param response     response
	 * @param fileEntities 文件列表
	 */
	void download(HttpServletResponse response, List<FileEntity> fileEntities);

}
