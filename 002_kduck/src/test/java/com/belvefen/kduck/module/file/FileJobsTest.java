/*
 * Exercises the file upload, download and storage-rule endpoints, along with the FileService
 * calls, on the running program. Tests either keep the seeded default rule, which stores the bytes
 * in k_file_blob, or use addImageRule to add a disk rule for .png and .jpg that writes files named
 * fileId plus extension into the temp folder. call checks for a 200 reply with code 0 and returns
 * the body; upload builds on call, download reads raw bytes, and rows are checked with
 * JdbcTemplate. The class is @Transactional, so Spring rolls back the database rows of each test,
 * while files written to disk remain in that test's temp folder.
 */
package com.belvefen.kduck.module.file;

import com.belvefen.kduck.SignInTestSupport;
import com.belvefen.kduck.module.file.service.FileService;
import com.jayway.jsonpath.JsonPath;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * /file and /filedefine on the booted program. Disk rules store into a JUnit temp folder T.
 * The caller is the admin (userId 1) of the trusted client's token, which DuckAuthFilter puts into
 * AuthUserThreadLocal, where FileController reads it.
 */
@Transactional
class FileJobsTest extends SignInTestSupport {

    /**
     * Id of the seeded default rule; the PNG upload after the image rule is set to state 2 falls
     * back to it.
     */
    static final String DEFAULT_RULE = "defaultFileDefine";

    @TempDir
    Path t;
    @Autowired
    MockMvc mockMvc;

    /** Every request carries a trusted client's token (the security chain). */
    @BeforeEach
    void carryToken() {
        mockMvc = mockMvcWith(trustedToken());
    }
    @Autowired
    JdbcTemplate jdbcTemplate;
    @Autowired
    FileService fileService;

    String call(MockHttpServletRequestBuilder request) throws Exception {
        // Only replies with HTTP 200 and code 0 pass; the body is decoded as UTF-8 so that Chinese
        // names compare correctly.
        return mockMvc.perform(request).andExpect(status().isOk()).andExpect(jsonPath("$.code").value(0))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    String diskConfig(Path folder, boolean thumb) {
        // Backslashes become slashes so that a Windows path still yields valid JSON; for example
        // C:\tmp\x gives {"localPath":"C:/tmp/x"}, with thumbWidth and thumbHeight of 200 added
        // when thumb is true.
        return "{\"localPath\":\"" + folder.toString().replace('\\', '/') + "\"" + (thumb ? ",\"thumbWidth\":200,\"thumbHeight\":200}" : "}");
    }

    /** Adds a disk rule for .png/.jpg and returns its id. */
    String addImageRule(String config) throws Exception {
        call(post("/filedefine/addFileDefine").param("fileDefineName", "图片").param("defineRuleClass", "DiskResolver")
                .param("matchRule", ".png;.jpg").param("fileDefineConfig", config));
        // Only one active rule may be named 图片, or queryForObject throws.
        return jdbcTemplate.queryForObject("SELECT FILE_DEFINE_ID FROM k_file_define WHERE FILE_DEFINE_NAME = '图片' AND STATE = 1", String.class);
    }

    static byte[] png(int width, int height) throws Exception {
        // A blank RGB image encoded as PNG; tests compare stored and downloaded bytes against a
        // fresh call with the same size, so they rely on equal sizes giving equal bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Uploads a file and returns the stored FileEntity's fileId. */
    String upload(String name, byte[] bytes, String... params) throws Exception {
        // The part is always sent as text/plain, even for PNG names, yet p.png still lands on the
        // image rule, so the rule match does not depend on the content type.
        MockHttpServletRequestBuilder request = multipart("/file/upload").file(new MockMultipartFile("multipartFiles", name, "text/plain", bytes));
        // Extra params come as name and value pairs; an odd count would read past the end of the
        // array.
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return JsonPath.read(call(request), "$.data.fileId");
    }

    byte[] download(MockHttpServletRequestBuilder request) throws Exception {
        // Checks only the status, since the body is the file's bytes rather than the JSON wrapper.
        return mockMvc.perform(request).andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
    }

    @Test
    void listStorageConfigs() throws Exception {
        String body = call(get("/filedefine/listStorageConfigs"));
        // Each resolver is listed with a display name and a sample config; the disk sample's
        // localPath is /data/files.
        assertThat((List<String>) JsonPath.read(body, "$.data[?(@.resolver=='DBResolver')].configName")).containsExactly("数据库存储");
        assertThat((List<String>) JsonPath.read(body, "$.data[?(@.resolver=='DiskResolver')].configSampleJson.localPath")).containsExactly("/data/files");
    }

    @Test
    void addListOrderStateAndDefault() throws Exception {
        String d = addImageRule(diskConfig(t, true));
        String body = call(get("/filedefine/listFileDefine").param("state", "1"));
        // Before any change of order, the new rule is listed after the default one.
        assertThat((List<String>) JsonPath.read(body, "$.data[*].fileDefineId")).containsExactly(DEFAULT_RULE, d);
        mockMvc.perform(get("/filedefine/getFileDefine").param("defineId", d))
                .andExpect(jsonPath("$.data.matchRule").value(".png;.jpg")).andExpect(jsonPath("$.data.defaultRule").value(0));

        // An order of -1 moves the new rule ahead of the default one.
        call(put("/filedefine/updateOrder").param("id", d).param("order", "-1"));
        assertThat((List<String>) JsonPath.read(call(get("/filedefine/listFileDefine").param("state", "1")), "$.data[*].fileDefineId"))
                .containsExactly(d, DEFAULT_RULE);

        // State 2 takes the rule out of the active list, and a PNG upload then falls back to the
        // default rule.
        call(put("/filedefine/updateState").param("defineId", d).param("state", "2"));
        assertThat((List<String>) JsonPath.read(call(get("/filedefine/listFileDefine").param("state", "1")), "$.data[*].fileDefineId"))
                .containsExactly(DEFAULT_RULE);
        assertThat(JsonPath.<String>read(call(multipart("/file/upload").file(new MockMultipartFile("multipartFiles", "p.png", "image/png", png(4, 2)))),
                "$.data.fileDefineId")).isEqualTo(DEFAULT_RULE);

        // Making the rule the default leaves it as the only row with DEFAULT_RULE 1, even though
        // its state is 2.
        call(put("/filedefine/updateDefault").param("defineId", d));
        assertThat(jdbcTemplate.queryForList("SELECT FILE_DEFINE_ID FROM k_file_define WHERE DEFAULT_RULE = 1", String.class)).containsExactly(d);
    }

    @Test
    void updateConfigKeepsHistory() throws Exception {
        Path t2 = t.resolve("v2");
        String d = addImageRule(diskConfig(t, false));
        String before = upload("old.png", png(4, 2));
        // Changing the config does not edit the rule in place: a new active row is created and the
        // old one is kept as history.
        call(put("/filedefine/updateConfig").param("defineId", d).param("config", diskConfig(t2, false)));

        String active = jdbcTemplate.queryForObject("SELECT FILE_DEFINE_ID FROM k_file_define WHERE FILE_DEFINE_NAME = '图片' AND STATE = 1", String.class);
        assertThat(active).isNotEqualTo(d);
        assertThat((List<String>) JsonPath.read(call(get("/filedefine/listHistory").param("defineId", active)), "$.data[*].fileDefineId"))
                .containsExactly(d);
        // A file stored under the old config is still read from the old folder t.
        assertThat(download(get("/file/downloadFile").param("fileId", before))).isEqualTo(png(4, 2));
        String after = upload("new.png", png(4, 2));
        // New uploads go to the new folder v2, and nothing is moved: the old file stays in t and
        // the new one is absent there.
        assertThat(t2.resolve(after + ".png")).exists();
        assertThat(t.resolve(before + ".png")).exists();
        assertThat(t.resolve(after + ".png")).doesNotExist();
    }

    @Test
    void uploadToDatabase() throws Exception {
        String body = call(multipart("/file/upload").file(new MockMultipartFile("multipartFiles", "a.txt", "text/plain", "hello".getBytes())));
        String id = JsonPath.read(body, "$.data.fileId");
        // No groupId was sent, so one was generated, 36 characters long.
        assertThat(JsonPath.<String>read(body, "$.data.groupId")).hasSize(36);
        assertThat(JsonPath.<String>read(body, "$.data.fileExt")).isEqualTo(".txt");
        // fileSize is the byte count, 5 for "hello"; uploadUser is the admin's id 1 taken from the
        // token.
        assertThat(JsonPath.<Integer>read(body, "$.data.fileSize")).isEqualTo(5);
        assertThat(JsonPath.<String>read(body, "$.data.uploadUser")).isEqualTo("1");
        assertThat(JsonPath.<String>read(body, "$.data.fileDefineId")).isEqualTo(DEFAULT_RULE);
        // The default rule keeps the content in k_file_blob under the file's id.
        assertThat(jdbcTemplate.queryForObject("SELECT FILE_BLOB FROM k_file_blob WHERE FILE_ID = ?", byte[].class, id)).isEqualTo("hello".getBytes());
    }

    @Test
    void uploadImageWithThumbAndReplace() throws Exception {
        addImageRule(diskConfig(t, true));
        // isThumb, on a rule that holds a 200x200 thumb size, stores a second file beside the
        // original.
        String id = upload("p.png", png(800, 400), "groupId", "g", "isThumb", "true");
        assertThat(t.resolve(id + ".png")).exists();
        // The thumbnail's id is the original id plus _thumb_ and its size, and its GROUP_ID is the
        // original's id, not g.
        String thumbId = id + "_thumb_200x200";
        assertThat(jdbcTemplate.queryForObject("SELECT GROUP_ID FROM k_file WHERE FILE_ID = ?", String.class, thumbId)).isEqualTo(id);
        BufferedImage thumb = ImageIO.read(t.resolve(thumbId + ".png").toFile());
        // Scaling keeps the aspect ratio inside the box: 800x400 shrinks by a factor of 4 to
        // 200x100.
        assertThat(new int[]{thumb.getWidth(), thumb.getHeight()}).containsExactly(200, 100);

        // isReplace removes the group's earlier file, both its row and its disk copy, leaving only
        // the new file in g.
        String replacing = upload("q.png", png(4, 2), "groupId", "g", "isReplace", "true");
        assertThat(jdbcTemplate.queryForList("SELECT FILE_ID FROM k_file WHERE GROUP_ID = 'g'", String.class)).containsExactly(replacing);
        assertThat(t.resolve(id + ".png")).doesNotExist();
    }

    @Test
    void downloadFileThumbAndGroup() throws Exception {
        addImageRule(diskConfig(t, true));
        String id = upload("p.png", png(800, 400), "groupId", "g", "isThumb", "true");
        // The original upload name is sent back as the attachment file name.
        mockMvc.perform(get("/file/downloadFile").param("fileId", id))
                .andExpect(header().string("content-disposition", "attachment;filename=p.png"));
        assertThat(download(get("/file/downloadFile").param("fileId", id))).isEqualTo(png(800, 400));
        // isThumb on download serves the stored thumbnail, 200 wide instead of 800.
        BufferedImage thumb = ImageIO.read(new ByteArrayInputStream(download(get("/file/downloadFile").param("fileId", id).param("isThumb", "true"))));
        assertThat(thumb.getWidth()).isEqualTo(200);

        // The sleep gives the next upload a later time, so it is clearly the group's newest file.
        Thread.sleep(5);
        upload("b.txt", "newest".getBytes(), "groupId", "g");
        // With isGroupId the fileId is read as a group id and the group's newest file is returned,
        // here b.txt; the thumbnail does not belong to g.
        assertThat(download(get("/file/downloadFile").param("fileId", "g").param("isGroupId", "true"))).isEqualTo("newest".getBytes());
    }

    @Test
    void listFiles() throws Exception {
        String a = upload("a.txt", "a".getBytes(), "groupId", "g");
        Thread.sleep(5);
        String b = upload("b.txt", "b".getBytes(), "groupId", "g");
        // Newest first: with a page size of 1, count gives the group total of 2 and the one
        // returned row is b.
        mockMvc.perform(get("/file/listFilesByGroupId").param("groupId", "g").param("pageSize", "1"))
                .andExpect(jsonPath("$.count").value(2)).andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].fileId").value(b));
        // isPage=false returns all rows with no count, with a in second place.
        mockMvc.perform(get("/file/listFilesByGroupId").param("groupId", "g").param("isPage", "false"))
                .andExpect(jsonPath("$.count").doesNotExist()).andExpect(jsonPath("$.data[1].fileId").value(a));
        assertThat((List<String>) JsonPath.read(call(get("/file/listFiles").param("fileIds", a).param("fileIds", b)), "$.data[*].fileId"))
                .containsExactlyInAnyOrder(a, b);
    }

    @Test
    void regroupAndDelete() throws Exception {
        String a = upload("a.txt", "a".getBytes(), "groupId", "g");
        call(put("/file/updateGroup").param("fileIds", a).param("groupId", "g2"));
        assertThat(jdbcTemplate.queryForObject("SELECT GROUP_ID FROM k_file WHERE FILE_ID = ?", String.class, a)).isEqualTo("g2");
        // Deleting a file stored in the database removes both its blob and its k_file row.
        call(delete("/file/deleteFiles").param("fileIds", a));
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM k_file_blob WHERE FILE_ID = ?", Integer.class, a)).isZero();
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM k_file WHERE FILE_ID = ?", Integer.class, a)).isZero();

        addImageRule(diskConfig(t, false));
        String p = upload("p.png", png(4, 2), "groupId", "g");
        // Deleting by group removes each file's row and, under a disk rule, its file on disk.
        call(delete("/file/deleteByGroupIds").param("groupIds", "g"));
        assertThat(t.resolve(p + ".png")).doesNotExist();
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM k_file WHERE GROUP_ID = 'g'", Integer.class)).isZero();
    }

    @Test
    void callsOfOtherModules() throws Exception {
        // Stores from a stream, with group, name, uploader, type and size given; with no image
        // rule added, it goes to the blob table.
        String b = fileService.addFile("g", "b.txt", "1", "text/plain", 3L, new ByteArrayInputStream("abc".getBytes())).getFileId();
        assertThat(jdbcTemplate.queryForObject("SELECT FILE_BLOB FROM k_file_blob WHERE FILE_ID = ?", byte[].class, b)).isEqualTo("abc".getBytes());

        // copyFile makes a new file id in the target group, with its own copy of the bytes.
        String copy = fileService.copyFile(b, "g3").getFileId();
        assertThat(copy).isNotEqualTo(b);
        assertThat(jdbcTemplate.queryForObject("SELECT GROUP_ID FROM k_file WHERE FILE_ID = ?", String.class, copy)).isEqualTo("g3");
        assertThat(jdbcTemplate.queryForObject("SELECT FILE_BLOB FROM k_file_blob WHERE FILE_ID = ?", byte[].class, copy)).isEqualTo("abc".getBytes());

        // copyGroup returns a new group id whose files are copies with new ids.
        String g4 = fileService.copyGroup("g");
        List<String> copies = jdbcTemplate.queryForList("SELECT FILE_ID FROM k_file WHERE GROUP_ID = ?", String.class, g4);
        assertThat(copies).hasSize(1).doesNotContain(b);
        assertThat(jdbcTemplate.queryForObject("SELECT FILE_BLOB FROM k_file_blob WHERE FILE_ID = ?", byte[].class, copies.get(0))).isEqualTo("abc".getBytes());

        // every file of a multipart array is stored
        assertThat(fileService.addFile("g5", "1", new MultipartFile[]{new MockMultipartFile("f", "x.txt", "text/plain", "x".getBytes()),
                new MockMultipartFile("f", "y.txt", "text/plain", "y".getBytes())}).getFileName()).isEqualTo("y.txt");
        // The call returns the entity of the last part, y.txt, while this query shows that both
        // parts are stored in g5.
        assertThat(jdbcTemplate.queryForList("SELECT FILE_NAME FROM k_file WHERE GROUP_ID = 'g5'", String.class)).containsExactlyInAnyOrder("x.txt", "y.txt");
    }

    @Test
    void thumbWithoutSize() throws Exception {
        addImageRule(diskConfig(t, false));
        // A thumbnail requested from a rule with no thumb size fails, with the reason as the root
        // cause message.
        assertThatThrownBy(() -> upload("p.png", png(8, 4), "isThumb", "true")).hasRootCauseMessage("请设置缩略图的宽和高");
    }
}
