/*
 * Stand-in for tas-lib, the action-sequence engine that ai.taro.action.sequence.SequenceJni loads
 * (its library is not available anywhere). Plain C over Debian's ffprobe and ffmpeg programs:
 * - a handle per video; width and height (rotation applied) and duration in µs from ffprobe;
 * - the action frames are the video sampled 4 times a second, decoded by ffmpeg, scaled to at
 *   most 320 pixels wide and handed to SequenceNative.newBitmap/onActionSequenceFrame. There is
 *   no segmentation: a frame's mask is plain (all opaque);
 * - thumbnails: ffmpeg frames spread evenly over the clip, handed to onGetFrameThumbnail as RGBA;
 * - play reports the position every 100 ms in real time up to the end, then onPlayComplete
 *   (there is no surface to draw on here);
 * - encode writes the clip set by setClip (µs; end -1 = the end) with ffmpeg at the given width
 *   and height, the slow-motion window played at half speed, audio kept. Frames are not stamped.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

typedef struct {
    pthread_mutex_t lock;
    char *path;
    int width, height, audio;
    long long duration, position, clip_start, clip_end, slow_begin, slow_end;
    int nframes;
    long long *frame_times;
    char *frame_skips;
} Seq;

#define SEQ(h) ((Seq *) (intptr_t) (h))
#define FPS 4

/* Appends s to buf in single quotes for the shell. */
static void quote(char *buf, size_t size, const char *s) {
    size_t n = strlen(buf);
    if (n + 2 < size) buf[n++] = '\'';
    for (; *s && n + 5 < size; s++) {
        if (*s == '\'') { memcpy(buf + n, "'\\''", 4); n += 4; } else buf[n++] = *s;
    }
    buf[n++] = '\'';
    buf[n] = 0;
}

static long long clip_end(Seq *s) { return s->clip_end < 0 ? s->duration : s->clip_end; }

JNIEXPORT jlong JNICALL Java_ai_taro_action_sequence_SequenceJni_nativeCreate(JNIEnv *env, jclass c) {
    Seq *s = calloc(1, sizeof(Seq));
    pthread_mutex_init(&s->lock, NULL);
    s->clip_end = s->slow_begin = s->slow_end = -1;
    return (jlong) (intptr_t) s;
}

JNIEXPORT jint JNICALL Java_ai_taro_action_sequence_SequenceJni_nativePrepare(JNIEnv *env, jclass c, jlong h, jstring jpath) {
    Seq *s = SEQ(h);
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    char cmd[4096] = "ffprobe -v error -show_entries stream=codec_type,width,height:stream_tags=rotate:"
                     "stream_side_data=rotation:format=duration -of default=nw=1 ";
    quote(cmd, sizeof cmd, path);
    FILE *p = popen(cmd, "r");
    char line[256];
    int w = 0, hgt = 0, rot = 0;
    double dur = 0;
    while (p && fgets(line, sizeof line, p)) {
        if (!w) sscanf(line, "width=%d", &w);
        if (!hgt) sscanf(line, "height=%d", &hgt);
        sscanf(line, "rotation=%d", &rot);
        sscanf(line, "rotate=%d", &rot);
        sscanf(line, "duration=%lf", &dur);
        if (strncmp(line, "codec_type=audio", 16) == 0) s->audio = 1;
    }
    int status = p ? pclose(p) : -1;
    pthread_mutex_lock(&s->lock);
    free(s->path);
    s->path = strdup(path);
    if (rot % 180) { int t = w; w = hgt; hgt = t; }
    s->width = w;
    s->height = hgt;
    s->duration = (long long) (dur * 1000000);
    pthread_mutex_unlock(&s->lock);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    return status == 0 && w > 0 && dur > 0 ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_ai_taro_action_sequence_SequenceJni_nativeGetWidth(JNIEnv *env, jclass c, jlong h) { return SEQ(h)->width; }
JNIEXPORT jint JNICALL Java_ai_taro_action_sequence_SequenceJni_nativeGetHeight(JNIEnv *env, jclass c, jlong h) { return SEQ(h)->height; }
JNIEXPORT jlong JNICALL Java_ai_taro_action_sequence_SequenceJni_nativeGetDuration(JNIEnv *env, jclass c, jlong h) { return SEQ(h)->duration; }

JNIEXPORT jint JNICALL Java_ai_taro_action_sequence_SequenceJni_nativeSetSurface(JNIEnv *env, jclass c, jlong h, jobject surface) { return 0; }

/* Runs ffmpeg with the given filter over [start, start+length) µs of the video, writing raw RGBA
   frames of w x h to a pipe. */
static FILE *decode(Seq *s, long long start, long long length, const char *filter) {
    char cmd[4096];
    snprintf(cmd, sizeof cmd, "ffmpeg -v error -ss %.6f -t %.6f -i ", start / 1e6, length / 1e6);
    quote(cmd, sizeof cmd, s->path);
    snprintf(cmd + strlen(cmd), sizeof cmd - strlen(cmd), " -vf %s -f rawvideo -pix_fmt rgba -", filter);
    return popen(cmd, "r");
}

JNIEXPORT jint JNICALL Java_ai_taro_action_sequence_SequenceJni_nativeProcessActionSequence(JNIEnv *env, jclass c, jlong h, jobject seq) {
    Seq *s = SEQ(h);
    if (!s->path || s->width <= 0) return -1;
    int fw = s->width < 320 ? s->width : 320, fh = (int) ((long long) s->height * fw / s->width);
    if (fh < 1) fh = 1;
    char filter[128];
    snprintf(filter, sizeof filter, "fps=%d,scale=%d:%d", FPS, fw, fh);
    FILE *p = decode(s, 0, s->duration, filter);
    if (!p) return -1;
    jclass seqClass = (*env)->GetObjectClass(env, seq);
    jmethodID newBitmap = (*env)->GetMethodID(env, seqClass, "newBitmap", "(III)Landroid/graphics/Bitmap;");
    jmethodID onFrame = (*env)->GetMethodID(env, seqClass, "onActionSequenceFrame", "(JLandroid/graphics/Bitmap;Landroid/graphics/Bitmap;)V");
    jclass bitmapClass = (*env)->FindClass(env, "android/graphics/Bitmap");
    jmethodID copyPixels = (*env)->GetMethodID(env, bitmapClass, "copyPixelsFromBuffer", "(Ljava/nio/Buffer;)V");
    jmethodID erase = (*env)->GetMethodID(env, bitmapClass, "eraseColor", "(I)V");
    size_t size = (size_t) fw * fh * 4;
    unsigned char *pixels = malloc(size);
    int n = 0;
    while (fread(pixels, 1, size, p) == size) {
        long long time = (long long) n * 1000000 / FPS;
        if (time >= s->duration) break;
        jobject image = (*env)->CallObjectMethod(env, seq, newBitmap, fw, fh, 1);
        jobject mask = (*env)->CallObjectMethod(env, seq, newBitmap, fw, fh, 0);
        jobject buffer = (*env)->NewDirectByteBuffer(env, pixels, (jlong) size);
        (*env)->CallVoidMethod(env, image, copyPixels, buffer);
        (*env)->CallVoidMethod(env, mask, erase, (jint) 0xFF000000);
        pthread_mutex_lock(&s->lock);
        s->frame_times = realloc(s->frame_times, sizeof(long long) * (n + 1));
        s->frame_skips = realloc(s->frame_skips, n + 1);
        s->frame_times[n] = time;
        s->frame_skips[n] = 0;
        s->nframes = ++n;
        pthread_mutex_unlock(&s->lock);
        (*env)->CallVoidMethod(env, seq, onFrame, (jlong) time, image, mask);
        (*env)->DeleteLocalRef(env, buffer);
        (*env)->DeleteLocalRef(env, image);
        (*env)->DeleteLocalRef(env, mask);
        if ((*env)->ExceptionCheck(env)) break;
    }
    free(pixels);
    pclose(p);
    return (*env)->ExceptionCheck(env) || n == 0 ? -1 : 0;
}

JNIEXPORT jint JNICALL Java_ai_taro_action_sequence_SequenceJni_nativeGetThumbnails(JNIEnv *env, jclass c, jlong h, jint count, jint width, jint height, jobject listener) {
    Seq *s = SEQ(h);
    if (!s->path || count <= 0 || s->height <= 0) return -1;
    int th = height > 0 ? height : 64;
    int tw = width > 0 ? width : (int) ((long long) th * s->width / s->height);
    if (tw < 1) tw = 1;
    long long start = s->clip_start, length = clip_end(s) - start;
    if (length <= 0) return -1;
    char filter[128];
    snprintf(filter, sizeof filter, "fps=%d/%.6f,scale=%d:%d", count, length / 1e6, tw, th);
    FILE *p = decode(s, start, length, filter);
    if (!p) return -1;
    jmethodID onThumbnail = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, listener), "onGetFrameThumbnail", "(III[B)V");
    size_t size = (size_t) tw * th * 4;
    unsigned char *pixels = malloc(size);
    int n = 0;
    while (n < count && fread(pixels, 1, size, p) == size) {
        jbyteArray data = (*env)->NewByteArray(env, (jsize) size);
        (*env)->SetByteArrayRegion(env, data, 0, (jsize) size, (const jbyte *) pixels);
        (*env)->CallVoidMethod(env, listener, onThumbnail, n++, tw, th, data);
        (*env)->DeleteLocalRef(env, data);
        if ((*env)->ExceptionCheck(env)) break;
    }
    free(pixels);
    pclose(p);
    return n > 0 ? 0 : -1;
}

JNIEXPORT jlong JNICALL Java_ai_taro_action_sequence_SequenceJni_nativeSeekTo(JNIEnv *env, jclass c, jlong h, jlong time) {
    Seq *s = SEQ(h);
    if (time < 0) time = 0;
    if (time > s->duration) time = s->duration;
    s->position = time;
    return time;
}

JNIEXPORT jint JNICALL Java_ai_taro_action_sequence_SequenceJni_nativePlay(JNIEnv *env, jclass c, jlong h, jobject listener) {
    Seq *s = SEQ(h);
    jclass cls = (*env)->GetObjectClass(env, listener);
    jmethodID onProgress = (*env)->GetMethodID(env, cls, "onPlayProgress", "(J)V");
    jmethodID onComplete = (*env)->GetMethodID(env, cls, "onPlayComplete", "()V");
    for (long long t = s->position; !(*env)->ExceptionCheck(env); t += 100000) {
        if (t > s->duration) t = s->duration;
        s->position = t;
        (*env)->CallVoidMethod(env, listener, onProgress, (jlong) t);
        if (t >= s->duration) break;
        usleep(100000);
    }
    if (!(*env)->ExceptionCheck(env)) (*env)->CallVoidMethod(env, listener, onComplete);
    return 0;
}

JNIEXPORT jint JNICALL Java_ai_taro_action_sequence_SequenceJni_nativeSetSkipFrame(JNIEnv *env, jclass c, jlong h, jlong time, jboolean skip) {
    Seq *s = SEQ(h);
    int found = -1;
    pthread_mutex_lock(&s->lock);
    for (int i = 0; i < s->nframes; i++) {
        if (s->frame_times[i] == time) { s->frame_skips[i] = skip ? 1 : 0; found = 0; }
    }
    pthread_mutex_unlock(&s->lock);
    return found;
}

JNIEXPORT void JNICALL Java_ai_taro_action_sequence_SequenceJni_nativeSetSlowMotion(JNIEnv *env, jclass c, jlong h, jlong begin, jlong end) {
    Seq *s = SEQ(h);
    pthread_mutex_lock(&s->lock);
    s->slow_begin = begin;
    s->slow_end = end;
    pthread_mutex_unlock(&s->lock);
}

JNIEXPORT void JNICALL Java_ai_taro_action_sequence_SequenceJni_nativeSetClip(JNIEnv *env, jclass c, jlong h, jlong begin, jlong end) {
    Seq *s = SEQ(h);
    pthread_mutex_lock(&s->lock);
    s->clip_start = begin;
    s->clip_end = end;
    pthread_mutex_unlock(&s->lock);
}

/* The masks are plain and frames are not stamped, so a saved mask changes nothing. */
JNIEXPORT jint JNICALL Java_ai_taro_action_sequence_SequenceJni_nativeSaveMask(JNIEnv *env, jclass c, jlong h, jlong time, jobject mask) {
    return 0;
}

static long long clamp(long long v, long long lo, long long hi) { return v < lo ? lo : v > hi ? hi : v; }

JNIEXPORT jint JNICALL Java_ai_taro_action_sequence_SequenceJni_nativeEncodeVideo(JNIEnv *env, jclass c, jlong h, jstring jout, jlong width, jlong height) {
    Seq *s = SEQ(h);
    if (!s->path) return -1;
    pthread_mutex_lock(&s->lock);
    long long start = s->clip_start, end = clip_end(s);
    if (end > s->duration) end = s->duration;
    if (start < 0 || start >= end) start = 0;
    char scale[64] = "";
    if (width > 0 && height > 0) snprintf(scale, sizeof scale, "scale=%lld:%lld", (long long) width, (long long) height);
    /* slow-motion window relative to the clip, in seconds */
    double a = 0, b = 0, len = (end - start) / 1e6;
    if (s->slow_begin >= 0 && s->slow_end > s->slow_begin) {
        a = (clamp(s->slow_begin, start, end) - start) / 1e6;
        b = (clamp(s->slow_end, start, end) - start) / 1e6;
    }
    pthread_mutex_unlock(&s->lock);
    const char *out = (*env)->GetStringUTFChars(env, jout, NULL);
    char cmd[8192];
    snprintf(cmd, sizeof cmd, "ffmpeg -v error -y -ss %.6f -to %.6f -i ", start / 1e6, end / 1e6);
    quote(cmd, sizeof cmd, s->path);
    if (b > a) {
        /* up to three parts: before, in (half speed) and after the window */
        double from[3] = {0, a, b}, to[3] = {a, b, len};
        char vf[2048] = "", af[2048] = "", vin[64] = "", ain[64] = "";
        int n = 0;
        for (int i = 0; i < 3; i++) {
            if (to[i] - from[i] < 0.01) continue;
            snprintf(vf + strlen(vf), sizeof vf - strlen(vf), "[vs%d]trim=%.6f:%.6f,setpts=%s(PTS-STARTPTS)[v%d];",
                     n, from[i], to[i], i == 1 ? "2*" : "", n);
            snprintf(af + strlen(af), sizeof af - strlen(af), "[as%d]atrim=%.6f:%.6f,asetpts=PTS-STARTPTS%s[a%d];",
                     n, from[i], to[i], i == 1 ? ",atempo=0.5" : "", n);
            snprintf(vin + strlen(vin), sizeof vin - strlen(vin), "[v%d]", n);
            snprintf(ain + strlen(ain), sizeof ain - strlen(ain), "[a%d]", n);
            n++;
        }
        char graph[6144];
        int m = snprintf(graph, sizeof graph, "[0:v]%s%ssplit=%d", scale, *scale ? "," : "", n);
        for (int i = 0; i < n; i++) m += snprintf(graph + m, sizeof graph - m, "[vs%d]", i);
        m += snprintf(graph + m, sizeof graph - m, ";%s", vf);
        if (s->audio) {
            m += snprintf(graph + m, sizeof graph - m, "[0:a]asplit=%d", n);
            for (int i = 0; i < n; i++) m += snprintf(graph + m, sizeof graph - m, "[as%d]", i);
            m += snprintf(graph + m, sizeof graph - m, ";%s", af);
        }
        m += snprintf(graph + m, sizeof graph - m, "%sconcat=n=%d:v=1:a=0[v]", vin, n);
        if (s->audio) m += snprintf(graph + m, sizeof graph - m, ";%sconcat=n=%d:v=0:a=1[a]", ain, n);
        strcat(cmd, " -filter_complex ");
        quote(cmd, sizeof cmd, graph);
        strcat(cmd, s->audio ? " -map '[v]' -map '[a]'" : " -map '[v]'");
    } else if (*scale) {
        strcat(cmd, " -vf ");
        strcat(cmd, scale);
    }
    strcat(cmd, " -c:v libx264 -preset ultrafast -pix_fmt yuv420p -c:a aac ");
    quote(cmd, sizeof cmd, out);
    (*env)->ReleaseStringUTFChars(env, jout, out);
    int status = system(cmd);
    return status == 0 ? 0 : -1;
}
