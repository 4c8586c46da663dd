/*
 * Exercises file storage rules on the booted Spring context, with each test inside a transaction
 * that is rolled back. Rules stored through addRule are picked by file extension. The lower order
 * number wins, and the stored definition "defaultFileDefine" is the fallback; once that fallback
 * is disabled, unlisted names match nothing and uploads store nothing. The other tests check three
 * things: disk storages built by RuleResolverFactory keep separate configs, thumbnails fit a 200
 * by 200 box while keeping proportions, and thumbnail requests fail when no thumbnail config
 * exists.
 */
package com.belvefen.kduck.module.file;

import com.belvefen.kduck.module.file.config.FileStorage;
import com.belvefen.kduck.module.file.config.bean.DiskStorageConfigBean;
import com.belvefen.kduck.module.file.config.impl.ImageThumbServiceImpl;
import com.belvefen.kduck.module.file.service.FileDefine;
import com.belvefen.kduck.module.file.service.FileDefineService;
import com.belvefen.kduck.module.file.service.FileNameMatcher;
import com.belvefen.kduck.module.file.service.FileService;
import com.belvefen.kduck.module.file.service.RuleResolverFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.function.Function;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/** File rules: rule matching, thumbnail size, thumbnails of database-stored files. */
@SpringBootTest
@Transactional
class FileRulesTest {

    @Autowired
    FileNameMatcher fileNameMatcher;
    @Autowired
    FileDefineService fileDefineService;
    @Autowired
    FileService fileService;
    @Autowired
    JdbcTemplate jdbcTemplate;
    @Autowired
    RuleResolverFactory ruleResolverFactory;

    /**
     * Returns the id that addFileDefine writes back into the passed bean. The order argument ranks
     * rules that list the same extension, as the matcher test shows.
     */
    String addRule(String name, String resolver, String matchRule, int order) {
        FileDefine fileDefine = new FileDefine();
        fileDefine.setFileDefineName(name);
        fileDefine.setDefineRuleClass(resolver);
        fileDefine.setMatchRule(matchRule);
        fileDefine.setFileDefineConfig("{\"localPath\":\"unused\"}");
        fileDefine.setOrderNum(order);
        fileDefineService.addFileDefine(fileDefine);
        return fileDefine.getFileDefineId();
    }

    @Test
    void matcher() {
        // The two rules mix ASCII and full-width commas and semicolons as separators, and both
        // list .png. Storing the order-2 rule first shows that the order number, not insertion
        // order, sends "a.png" to first.
        String second = addRule("second", "DBResolver", ".png,.gif，.tif", 2);
        String first = addRule("first", "DiskResolver", ".png；.JPG;.bmp", 1);
        Function<String, String> match = name -> {
            FileDefine fileDefine = fileNameMatcher.matcher(name);
            return fileDefine == null ? null : fileDefine.getFileDefineId();
        };
        assertThat(match.apply("a.png")).isEqualTo(first);
        assertThat(match.apply("a.JPG")).isEqualTo(first);
        assertThat(match.apply("a.bmp")).isEqualTo(first);
        assertThat(match.apply("a.gif")).isEqualTo(second);
        assertThat(match.apply("a.tif")).isEqualTo(second);
        // ".JPG" in the first rule does not catch "a.jpg", so extensions compare case-sensitively,
        // and names no rule lists fall to defaultFileDefine.
        assertThat(match.apply("a.jpg")).isEqualTo("defaultFileDefine");

        // With the fallback set to state 2, a name no rule lists matches nothing, so addFile
        // returns null without writing a k_file row.
        fileDefineService.updateState("defaultFileDefine", 2);
        assertThat(match.apply("a.txt")).isNull();
        assertThat(fileService.addFile("g", "a.txt", "1", "text/plain", 1L, new ByteArrayInputStream(new byte[1]))).isNull();
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM k_file WHERE GROUP_ID = 'g'", Integer.class)).isZero();
    }

    @Test
    void diskStoragesKeepTheirOwnConfig() {
        // Two storages are built with different localPath values. The first must still report
        // /data/a after the second is built, so the factory must not hand out one shared instance
        // whose config gets overwritten.
        FileStorage first = ruleResolverFactory.getRuleResolver("DiskResolver", "{\"localPath\":\"/data/a\"}");
        ruleResolverFactory.getRuleResolver("DiskResolver", "{\"localPath\":\"/data/b\"}");
        assertThat(((DiskStorageConfigBean) first.getConfigBean()).getLocalPath()).isEqualTo("/data/a");
    }

    @Test
    void thumbnailKeepsAspectRatio() throws Exception {
        ImageThumbServiceImpl thumbs = new ImageThumbServiceImpl();
        // Each case is source width, source height, expected width and expected height inside a
        // 200 by 200 box. 800x400 scales by 200/800 to 200x100, 400x800 scales to 100x200, and
        // 300x300 scales to 200x200.
        int[][] cases = {{800, 400, 200, 100}, {400, 800, 100, 200}, {300, 300, 200, 200}};
        for (int[] c : cases) {
            BufferedImage thumb = ImageIO.read(new ByteArrayInputStream(
                    thumbs.generateThumbImg(new ByteArrayInputStream(FileJobsTest.png(c[0], c[1])), 200, 200)));
            assertThat(new int[]{thumb.getWidth(), thumb.getHeight()}).containsExactly(c[2], c[3]);
        }
    }

    @Test
    void thumbnailOfDatabaseFile() throws Exception {
        // The trailing true asks for a thumbnail on upload. The check is on the root cause because
        // the error may arrive wrapped in other exceptions.
        assertThatThrownBy(() -> fileService.addFile("g", "p.png", "1", "image/png", 1L,
                new ByteArrayInputStream(FileJobsTest.png(8, 4)), true)).hasRootCauseMessage("缩略图配置不存在");
        String id = fileService.addFile("g", "q.png", "1", "image/png", 1L, new ByteArrayInputStream(FileJobsTest.png(8, 4))).getFileId();
        // Without the flag the upload succeeds, but asking for the thumbnail when reading the
        // entity fails with the same root cause.
        assertThatThrownBy(() -> fileService.getFileEntity(id, true)).hasRootCauseMessage("缩略图配置不存在");
    }
}
