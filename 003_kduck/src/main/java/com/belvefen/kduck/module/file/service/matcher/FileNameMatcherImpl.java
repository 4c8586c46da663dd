/*
 * Chooses the FileDefine for an uploaded file name. It goes through the list from
 * FileDefineService and returns the first define with a match rule ending the name. If none match,
 * it falls back to the first define whose default-rule flag is 1, and returns null if there is no
 * such define.
 */
package com.belvefen.kduck.module.file.service.matcher;

import com.belvefen.kduck.module.file.service.FileDefine;
import com.belvefen.kduck.module.file.service.FileDefineService;
import com.belvefen.kduck.module.file.service.FileNameMatcher;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FileNameMatcherImpl implements FileNameMatcher {

    /**
     * Match rules may be separated by comma or semicolon, in either ASCII or full-width form.
     */
    private String SPLITS = "[;,，；]";

    @Autowired
    private FileDefineService fileDefineService;

    @Override
    public FileDefine matcher(String fileName) {
        // List order decides which define wins when several rules match.
        List<FileDefine> fileDefineList = fileDefineService.listFileDefine(1);
        for(FileDefine fileDefine : fileDefineList){
            String matchRule = fileDefine.getMatchRule();
            if (isMatched(matchRule, fileName)) {
                return fileDefine;
            }
        }
        return getDefaultDefine(fileDefineList);
    }

    private FileDefine getDefaultDefine(List<FileDefine> fileDefineList) {
        return fileDefineList.stream().filter(p -> p.getDefaultRule() == 1).findFirst().orElse(null);
    }

    private boolean isMatched(String rules, String fileName) {
        // Each rule is a plain suffix test: with rules ".jpg;.png", the name "a.png" matches and
        // "a.PNG" does not.
        String[] ruleArr = rules.split(SPLITS);
        for (String rule : ruleArr) {
            if (fileName.endsWith(rule)) {
                return true;
            }
        }
        return false;
    }

}
