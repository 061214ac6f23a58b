package com.belvitor.belroto.client;

import static com.belvitor.belroto.client.WhiteboardCanvasTest.draw;
import static com.belvitor.belroto.client.WhiteboardCanvasTest.drawnShapes;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvitor.belroto.client.command.LoggedInStudentTest;
import com.belvitor.belroto.client.ui.actions.ToolbarActionListener2;
import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;

/**
 * The tutor's board on alice's tab and alice's board, in one session on the stand-in server (one
 * session per JVM): undo, the board a returning student gets back, the tutor's snapshot.
 */
class WhiteboardSessionTest extends TutorAndAliceSessionTest {

    /**
     * Compares the shape lists as drawnShapes reports them, so order and content must both match.
     * Callers poll it because alice's board matches only once the shapes have been relayed to her.
     */
    private boolean sameBoards() {
        return drawnShapes(tutor.getBoard().getCanvas()).equals(drawnShapes(alice.getBoard().getCanvas()));
    }

    @Test
    void oneUndoTakesTheSameShapeOffBothBoards() throws Exception {
        WhiteboardCanvas board = tutor.getBoard().getCanvas();
        draw(board, "Box", 30, 30, 100, 80);
        draw(board, "Oval", 120, 30, 200, 80);
        await(this::sameBoards);
        // Earlier tests in the same session may have left shapes, so this count can be anything.
        // With n shapes here, the undo leaves n-1 and the Line brings it back to n.
        int drawn = drawnShapes(board).size();

        board.resetCanvas(); // the toolbar's undo
        draw(board, "Line", 30, 100, 100, 150); // reaches alice after the undo
        // The test waits for the Line, not for sameBoards. Right after the undo the boards may
        // still match from before, while the Line is sent only after the undo.
        await(() -> drawnShapes(alice.getBoard().getCanvas()).toString().contains("Line:"));
        assertEquals(drawn, drawnShapes(board).size());
        assertEquals(drawnShapes(board), drawnShapes(alice.getBoard().getCanvas()));
    }

    @Test
    void studentWithAnEmptyBoardGetsTheTutorsShapesBack() throws Exception {
        WhiteboardCanvas board = tutor.getBoard().getCanvas();
        draw(board, "BoxFill", 30, 160, 100, 200);
        await(this::sameBoards);

        alice.getBoard().getCanvas().clearSlide(true); // her board as a client that comes (back) late has it
        assertTrue(drawnShapes(alice.getBoard().getCanvas()).isEmpty());
        // the server's answer to her Reconnect: she asks for her board (GetSynchronizationOf)
        alice.handleCommand(0, "ReconnectConfirm", new StringTokenizer(""), "ReconnectConfirm");
        await(this::sameBoards);
    }

    @Test
    void boardTheTutorLoadsReachesAlice() throws Exception {
        WhiteboardCanvas board = tutor.getBoard().getCanvas();
        draw(board, "Box", 30, 220, 100, 260);
        draw(board, "Oval", 120, 220, 200, 260);
        await(this::sameBoards);
        // Saved while both boards hold the Box and the Oval, so the load below has to bring them
        // back after the Clear.
        File saved = File.createTempFile("board", ".sav");
        board.saveToFile(saved);
        board.setVisibleFlag(true); // Clear on both boards
        await(() -> drawnShapes(alice.getBoard().getCanvas()).isEmpty());

        tutor.getBoard().loadDrawing(saved, true); // the menu's Load: Clear, then the loaded board
        // The test also checks for "Oval:" because right after the Clear both boards are empty and
        // already compare equal.
        await(() -> sameBoards() && drawnShapes(alice.getBoard().getCanvas()).toString().contains("Oval:"));
    }

    @Test
    void snapshotFromTheTutorShowsAliceTheBoard() throws Exception {
        WorkScreen screen = tutor.getBoard();
        draw(screen.getCanvas(), "BoxFill", 30, 300, 100, 340);
        await(this::sameBoards);
        ImageButton camera = (ImageButton) LoggedInStudentTest.find(screen, ToolbarActionListener2.SNAPSHOT_ACTION);
        // invokeLater does not block, so the test thread goes on polling alice's chat while the
        // upload runs.
        EventQueue.invokeLater(camera::initStrategy); // its click: the board uploaded, its address sent
        Pattern sent = Pattern.compile("tutor:>(http://\\S+\\.jpg)");
        await(() -> sent.matcher(SupervisorSessionTest.chat(alice.getBoard())).find());
        // A fresh matcher on a fresh read of the chat, because the one inside the await lambda is
        // not kept.
        Matcher link = sent.matcher(SupervisorSessionTest.chat(alice.getBoard()));
        link.find();
        BufferedImage image = ImageIO.read(new URL(link.group(1)));
        // Passes when any pixel differs from the top-left one, so an image of a single flat colour
        // fails.
        assertTrue(IntStream.range(0, image.getWidth() * image.getHeight())
                .anyMatch(i -> image.getRGB(i % image.getWidth(), i / image.getWidth()) != image.getRGB(0, 0)));
    }
}
