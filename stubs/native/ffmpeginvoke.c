/*
 * Stand-in for libffmpeginvoke.so, the JNI side of com.seldeto.FFmpegKit.run(String[]): runs
 * Debian's ffmpeg program with the given arguments (the array starts with "ffmpeg", as ffmpeg's
 * main receives it) and returns its exit code. Stdin is /dev/null, as in an app; the program's
 * stdout goes to stderr.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <spawn.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>

extern char **environ;

JNIEXPORT jint JNICALL Java_com_seldeto_FFmpegKit_run(JNIEnv *env, jclass cls, jobjectArray cmd) {
    jsize n = (*env)->GetArrayLength(env, cmd);
    char **argv = calloc(n + 1, sizeof(char *));
    for (jsize i = 0; i < n; i++) {
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, cmd, i);
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        argv[i] = strdup(c);
        (*env)->ReleaseStringUTFChars(env, s, c);
        (*env)->DeleteLocalRef(env, s);
    }
    posix_spawn_file_actions_t actions;
    posix_spawn_file_actions_init(&actions);
    posix_spawn_file_actions_addopen(&actions, 0, "/dev/null", O_RDONLY, 0);
    posix_spawn_file_actions_adddup2(&actions, 2, 1);
    pid_t pid;
    int status = 0, result;
    if (n == 0 || posix_spawnp(&pid, "ffmpeg", &actions, NULL, argv, environ) != 0) {
        result = 127;
    } else {
        while (waitpid(pid, &status, 0) < 0 && errno == EINTR) {
        }
        result = WIFEXITED(status) ? WEXITSTATUS(status) : 128 + WTERMSIG(status);
    }
    posix_spawn_file_actions_destroy(&actions);
    for (jsize i = 0; i < n; i++) free(argv[i]);
    free(argv);
    return result;
}
