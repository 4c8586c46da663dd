/*
 * Writes exported data to the supplied output stream.
 */
package com.belvefen.kduck.module.handover.service;

import java.io.OutputStream;

public interface DataExportService {

    void export(OutputStream response);
}
