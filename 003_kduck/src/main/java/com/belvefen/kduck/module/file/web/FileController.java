/*
 * Exposes REST endpoints under /file that upload, download, list, regroup and delete attachments.
 * Each one hands the storage work to FileService and wraps the result in JsonObject. Uploads take
 * the uploader's id from the thread-bound AuthUserInfo and put the file into a group, creating a
 * new group id when none is given. Downloads either stream one entity through the private download
 * helper or, for a whole group, pass the list to an optional FileDownloadController bean when one
 * exists. Endpoints that change data return the shared SUCCESS object once the service call
 * returns.
 */
package com.belvefen.kduck.module.file.web;

import com.belvefen.kduck.auth.AuthUserInfo;
import com.belvefen.kduck.auth.AuthUserThreadLocal;
import com.belvefen.kduck.module.file.service.FileEntity;
import com.belvefen.kduck.module.file.service.FileService;
import com.belvefen.kduck.module.user.service.User;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.web.annotation.ModelOperate;
import com.belvefen.kduck.web.annotation.ModelResource;
import com.belvefen.kduck.web.json.JsonObject;
import com.belvefen.kduck.web.json.JsonPageObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

import springfox.documentation.annotations.ApiIgnore;

/**
 * Holds no per-request state; its only fields are the injected beans, so one instance can serve
 * all requests.
 */
@RestController
@RequestMapping("/file")
@Api(tags = "文件管理")
@ModelResource(value = "文件管理")
public class FileController {

	@Autowired
	private FileService fileService;
	
	/**
	 * Optional: when no bean implements FileDownloadController this stays null, and group
	 * downloads fall back to sending only the first file of the group.
	 */
	@Autowired(required = false)
	private FileDownloadController fileDownloadController;

	/**
	 * 上传文件
	 *
	 * @param multipartFiles files
	 * @param groupId        附件组Id
	 * @return FileEntity
	 */
	@PostMapping(value = "/upload", consumes = "multipart/*", headers = "content-type=multipart/form-data")
	@ApiOperation(value = "上传文件")
	@ModelOperate(name = "上传文件", group = "2")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "groupId", value = "附件组主键", dataTypeClass = String.class, paramType = "query"),
			@ApiImplicitParam(name = "isThumb", value = "是否生成缩略图", dataTypeClass = Boolean.class, paramType = "query"),
			@ApiImplicitParam(name = "isReplace", value = "是否覆盖之前的文件", dataTypeClass = Boolean.class, paramType = "query")
	})
	public JsonObject uploadFile(
			@RequestParam(value = "groupId", required = false) String groupId,
			@RequestParam(value = "isThumb", required = false, defaultValue = "false") Boolean isThumb,
			@RequestParam(value = "isReplace", required = false, defaultValue = "false")Boolean isReplace,
			@RequestPart MultipartFile multipartFiles) {
		// Returns FAIL without touching storage when no file part is bound.
		if (multipartFiles != null) {
			if (!StringUtils.hasText(groupId)) {
				// A blank or absent groupId, such as "" or "  ", gets a fresh random UUID, so the
				// upload starts its own group instead of joining an existing one.
				groupId = UUID.randomUUID().toString();
			}
			//获取当前用户ID
			AuthUserInfo authUserInfo = AuthUserThreadLocal.getAuthUserInfo();
			// The uploader's user id is stored with the file, so this step needs an authenticated
			// user bound to the current thread.
			User user = authUserInfo.getUser();
			// The single part is wrapped in a one-element array because addFile takes an array of
			// files; isThumb and isReplace are passed through unchanged.
			FileEntity fileEntity = fileService.addFile(groupId, user.getUserId(), new MultipartFile[]{multipartFiles}, isThumb, isReplace);
			return new JsonObject(fileEntity);
		}

		return JsonObject.FAIL;
	}

	/**
	 * 下载文件，没有附件分组时fileId为附件主键，有附件分组时使用附件分组主键下载
	 *
	 * @param fileId 附件id/附件组Id
	 */
	@ApiOperation(value = "下载文件")
	@ModelOperate(name = "下载文件", group = "2")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "fileId", value = "附件主键", dataTypeClass = String.class, paramType = "query", required = true),
			@ApiImplicitParam(name = "isThumb", value = "是否使用缩略图", dataTypeClass = Boolean.class, paramType = "query", required = false),
			@ApiImplicitParam(name = "isGroupId", value = "是否为文件组主键", dataTypeClass = Boolean.class, paramType = "query", required = false)
	})
	@GetMapping(value = "/downloadFile", produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
	public void downloadFile(
			@RequestParam(value = "fileId") String fileId,
			@RequestParam(value = "isThumb", required = false, defaultValue = "false") Boolean isThumb,
			@RequestParam(value = "isGroupId", required = false, defaultValue = "false") Boolean isGroupId,
			HttpServletResponse response) throws Exception {
		// With isGroupId=true, fileId is read as a group id, and every file of that group is
		// fetched without paging (null page).
		if (isGroupId) {
			List<FileEntity> fileEntities = fileService.listFilesByGroupId(new String[]{fileId}, null);
			if(fileDownloadController != null) {
				// The custom downloader receives the full list and decides how to write it into
				// the response.
				fileDownloadController.download(response, fileEntities);
			}else {
				// Without a custom downloader only the first file of the group is sent; an empty
				// group leaves the response body empty.
				if (!fileEntities.isEmpty()) {
					FileEntity fileEntity = fileEntities.get(0);
					download(fileEntity, response);
				}
			}
		} else {
			// isThumb is forwarded to the service only on this single-file path.
			FileEntity fileEntity = fileService.getFileEntity(fileId, isThumb);
			download(fileEntity, response);
		}
	}

	/**
	 * The headers are set before the body is copied, because once the output stream is written the
	 * response can be committed and later headers are lost.
	 */
	private void download(FileEntity fileEntity, HttpServletResponse response) throws Exception {
		response.setContentType(fileEntity.getMimeType());
		// URLEncoder turns spaces into '+', which browsers would keep literally in the file name;
		// the replace gives %20 instead, so "a b.pdf" becomes a+b.pdf and then a%20b.pdf.
		response.setHeader("content-disposition", "attachment;filename=" + URLEncoder.encode(fileEntity.getFileName(), "UTF-8").replace("+", "%20"));
		// The length is set only for a known positive size; otherwise the container decides how to
		// frame the body.
		if (fileEntity.getFileSize() != null && fileEntity.getFileSize() > 0) {
			response.setContentLength(fileEntity.getFileSize().intValue());
		}
		// The service copies the stored bytes for this file id straight into the servlet output
		// stream.
		fileService.getOutputStream(fileEntity.getFileId(), response.getOutputStream());
	}

	/**
	 * 查询文件列表，根据附件组主键
	 *
	 * @param groupId 附件组主键
	 * @return FileEntity列表
	 */
	@ApiOperation("根据附件组主键查询附件列表")
	@ModelOperate(name = "根据附件组主键查询附件列表", group = "2")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "groupId", value = "附件组主键", allowMultiple = true, paramType = "query", required = true),
			@ApiImplicitParam(name = "isPage", value = "是否分页", paramType = "query", dataTypeClass = Boolean.class)
	})
	@GetMapping("/listFilesByGroupId")
	public JsonObject listFilesByGroupId(@RequestParam("groupId") String[] groupId,
										 @RequestParam(value = "isPage", required = false, defaultValue = "true") Boolean isPage,
										 @ApiIgnore Page page) {
		List<FileEntity> fileEntities = null;
		// An empty groupId array skips the query and returns plain SUCCESS with no data.
		if (groupId != null && groupId.length > 0) {
			// isPage defaults to true; passing false returns every matching file in one list.
			if (!isPage) {
				fileEntities = fileService.listFilesByGroupId(groupId, null);
				return new JsonObject(fileEntities);
			}
			// Page is bound from the request parameters and hidden from Swagger by ApiIgnore. The
			// same instance goes to the service and to JsonPageObject, so the paging data travels
			// with the rows.
			fileEntities = fileService.listFilesByGroupId(groupId, page);
			return new JsonPageObject(page, fileEntities);
		}
		return JsonObject.SUCCESS;
	}

	/**
	 * 更新附件组
	 *
	 * @param fileIds 文件主键
	 * @param groupId 附件组主键
	 */
	@ApiOperation("更新文件所在组")
	@ModelOperate(name = "更新文件所在组", group = "2")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "fileIds", value = "文件主键数组", allowMultiple = true, paramType = "query", required = true),
			@ApiImplicitParam(name = "groupId", value = "附件组主键", paramType = "query", required = true)
	})
	@PutMapping("/updateGroup")
	public JsonObject updateGroup(@RequestParam("fileIds") String[] fileIds, @RequestParam("groupId") String groupId) {
		// Moves the listed files into groupId; the response is SUCCESS whenever the service
		// returns without throwing.
		fileService.updateGroup(fileIds, groupId);
		return JsonObject.SUCCESS;
	}

	/**
	 * 删除附件
	 *
	 * @param fileIds 附件主键
	 * @return JsonObject
	 */
	@ApiOperation("根据附件主键删除附件")
	@ModelOperate(name = "根据附件主键删除附件", group = "2")
	@ApiImplicitParams(@ApiImplicitParam(name = "fileIds", value = "附件主键数组", dataTypeClass = String.class, paramType = "query", required = true, allowMultiple = true))
	@DeleteMapping("/deleteFiles")
	public JsonObject deleteFiles(@RequestParam("fileIds") String[] fileIds) {
		// Like updateGroup, SUCCESS here means only that the service call did not throw.
		fileService.deleteFiles(fileIds);
		return JsonObject.SUCCESS;
	}

	/**
	 * 删除附件
	 *
	 * @param groupIds 附件组主键
	 * @return JsonObject
	 */
	@ApiOperation("根据附件组删除附件")
	@ModelOperate(name = "根据附件组删除附件", group = "2")
	@ApiImplicitParams(@ApiImplicitParam(name = "groupIds", value = "附件组", dataTypeClass = String.class, paramType = "query", required = true, allowMultiple = true))
	@DeleteMapping("/deleteByGroupIds")
	public JsonObject deleteByGroupIds(@RequestParam("groupIds") String[] groupIds) {
		// Removes the files of all the given groups in one service call.
		fileService.deleteByGroupIds(groupIds);
		return JsonObject.SUCCESS;
	}

	/**
	 * 查询附件
	 *
	 * @param fileIds 附件主键
	 * @return FileEntity
	 */
	@ApiOperation("根据附件主键查找附件")
	@ModelOperate(name = "根据附件主键查找附件", group = "2")
	@ApiImplicitParams(@ApiImplicitParam(name = "fileIds", value = "附件主键数组", dataTypeClass = String.class, paramType = "query", required = true, allowMultiple = true))
	@GetMapping("/listFiles")
	public JsonObject listFiles(@RequestParam("fileIds") String[] fileIds) {
		// Wraps the service's list for the given ids as it is returned.
		return new JsonObject(fileService.listFiles(fileIds));
	}

}
