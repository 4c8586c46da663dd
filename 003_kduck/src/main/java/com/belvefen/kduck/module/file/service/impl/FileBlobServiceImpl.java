/*
 * Stores file content in the k_file_blob table through DefaultService, one row per file id with
 * the bytes under fileBlob.
 */
package com.belvefen.kduck.module.file.service.impl;

import com.belvefen.kduck.module.file.service.FileBlobService;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.ValueMap;

import org.springframework.stereotype.Service;

@Service
public class FileBlobServiceImpl extends DefaultService implements FileBlobService {

    private static final String CODE_FILE_BLOB = "k_file_blob";

    @Override
    public void saveBlob(String fileId, byte[] bytes) {
        ValueMap blob = new ValueMap();
        blob.setValue("fileId", fileId);
        blob.setValue("fileBlob", bytes);
        super.add(CODE_FILE_BLOB, blob, false);
    }

    @Override
    public byte[] getBlob(String fileId) {
        ValueMap blob = super.get(CODE_FILE_BLOB, fileId);
        // Returns null when no row exists for the id, rather than an empty array.
        return blob == null ? null : (byte[]) blob.get("fileBlob");
    }

    @Override
    public void deleteBlob(String fileId) {
        // DefaultService.delete takes an id array, so the single id is wrapped in one.
        super.delete(CODE_FILE_BLOB, new String[]{fileId});
    }
}
