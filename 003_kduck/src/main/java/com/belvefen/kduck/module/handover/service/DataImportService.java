/*
 * Reads data from a stream and imports it; confirm selects the target store.
 */
package com.belvefen.kduck.module.handover.service;

import java.io.InputStream;

public interface DataImportService {

    void importData(InputStream inputStream, Boolean confirm) throws Exception;
}
