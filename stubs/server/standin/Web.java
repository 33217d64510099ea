// Stand-in for the game's servers, used for running and testing the app here: static web pages.
package standin;

final class Web {
    static final int PORT = 7480;
    static void start(java.nio.file.Path data) throws java.io.IOException { }
}
