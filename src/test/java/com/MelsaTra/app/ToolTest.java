package com.MelsaTra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.MelsaTra.app.activity.start;
import com.MelsaTra.app.tool.FileManager;
import com.MelsaTra.app.tool.ShowUtw;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ToolTest {

    @Test
    public void fileManagerWritesReadsListsAndDeletes() {
        FileManager files = new FileManager(RuntimeEnvironment.getApplication());
        assertTrue(files.writeFile("a", "x.json", "旧"));
        assertTrue(files.writeFile("a", "x.json", "{}"));
        assertEquals("{}", files.readFile("a", "x.json"));
        assertTrue(files.writeFile(" ", "root.txt", "r"));
        assertEquals("r", files.readFile(null, "root.txt"));
        assertTrue(files.createFolder("a/b"));
        assertTrue(files.createFolder("a/b"));
        assertTrue(files.writeFile("a/b", "y.txt", "y"));
        assertEquals(Arrays.asList("x.json"), files.getFileList("a"));
        assertEquals(Arrays.asList("b"), files.getFolderList("a"));
        assertTrue(files.isFileExists("a", "x.json"));
        assertFalse(files.isFileExists("a", "b"));
        assertFalse(files.deleteFile("a", "b"));
        assertTrue(files.deleteFile("a", "x.json"));
        assertNull(files.readFile("a", "x.json"));
        assertFalse(files.createFolder(""));
        assertTrue(files.deleteFolder("a"));
        assertFalse(files.isFileExists("a/b", "y.txt"));
        assertEquals(Arrays.asList("root.txt"), files.getFileList(""));
    }

    @Test
    public void showUtwButtonsCallTheirCallbacks() {
        start activity = AppTest.launch();
        List<String> clicks = new ArrayList<>();
        ShowUtw.show(activity, "标题", "内容", "明白", () -> clicks.add("click"));
        press(DialogInterface.BUTTON_POSITIVE);
        ShowUtw.UtwOnclickB both = new ShowUtw.UtwOnclickB() {
            @Override
            public void clickA() {
                clicks.add("A");
            }

            @Override
            public void clickB() {
                clicks.add("B");
            }
        };
        ShowUtw.show(activity, "标题", "内容", "确定", "取消", both);
        press(DialogInterface.BUTTON_POSITIVE);
        ShowUtw.show(activity, "标题", "内容", "确定", "取消", both);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("click", "A", "B"), clicks);
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
