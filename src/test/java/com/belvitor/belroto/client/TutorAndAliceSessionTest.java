package com.belvitor.belroto.client;

import com.belvitor.belroto.Student;
import com.belvitor.belroto.Supervisor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.TestInstance;

/**
 * One session of the tutor and alice for all the tests of a class, on the stand-in server, which
 * also serves the web root.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
abstract class TutorAndAliceSessionTest extends ClassroomSessionTest {

    protected Supervisor tutor;
    protected Student alice;

    @BeforeAll
    void session() throws Exception {
        tutor = (Supervisor) start("tutor", Supervisor.class.getName());
        // The tutor is ready before alice starts, so alice enters a session the tutor already
        // holds.
        await(tutor::isReady);
        alice = (Student) start("alice", Student.class.getName());
        await(() -> tutor.getBoard() != null && alice.getBoard() != null
                && "tutor".equals(alice.getBoard().getScreenName()));
    }

    @Override
    protected String extraSettings() {
        return "webRoot=127.0.0.1:" + server.getHttpPort() + "\n";
    }

    /**
     * Annotated here, so the base stop runs once after all the tests of the class.
     */
    @AfterAll
    @Override
    protected void stop() {
        super.stop();
    }
}
