/*
 * Stand-in for libfc61850server, the vendor (Megavelox-based FLEXCOMM) IEC 61850 server library that
 * zallaro.syslab.hw.nativelib.flexcomm.JNI61850Server loads over JNI; the real library is not available.
 * It does NOT speak IEC 61850 (no MMS, no data model; the Lua scripts and the config file are not read).
 * It only keeps the server state the way the Java side reads it: init -> STATE_READY, start opens a TCP
 * listener on the configured port (any address) -> STATE_RUNNING, stop closes it -> STATE_READY, a failed
 * start -> STATE_ERROR, exit -> STATE_NOINIT. Calls in the wrong state fail with a last error text.
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libfc61850server.so fc61850server.c
 */
#include <jni.h>
#include <errno.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>
#include <netinet/in.h>
#include <sys/socket.h>

/* as in JNI61850Server */
#define ERR_OK 0
#define ERR_FAIL (-1)
#define STATE_NOINIT 0
#define STATE_READY 1
#define STATE_RUNNING 2
#define STATE_ERROR 3

static int state = STATE_NOINIT;
static int port = 0;
static int listenFd = -1;
static char lastError[256] = "";

static int fail(const char *fmt, ...)
{
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(lastError, sizeof(lastError), fmt, ap);
	va_end(ap);
	return ERR_FAIL;
}

JNIEXPORT jint JNICALL Java_zallaro_syslab_hw_nativelib_flexcomm_JNI61850Server_fcInitServer(JNIEnv *env,
		jobject self, jstring path, jstring arName, jstring cfgFile, jstring cfgPath, jint p, jboolean sim,
		jboolean dbg, jboolean quiet)
{
	if (state != STATE_NOINIT)
		return fail("server already initialised");
	if (p < 1 || p > 65535)
		return fail("invalid port %d", (int) p);
	port = p;
	state = STATE_READY;
	return ERR_OK;
}

JNIEXPORT jint JNICALL Java_zallaro_syslab_hw_nativelib_flexcomm_JNI61850Server_fcStartServer(JNIEnv *env, jobject self)
{
	struct sockaddr_in addr;
	int one = 1;

	if (state == STATE_NOINIT)
		return fail("server not initialised");
	if (state == STATE_RUNNING)
		return fail("server already running");
	listenFd = socket(AF_INET, SOCK_STREAM, 0);
	if (listenFd < 0) {
		state = STATE_ERROR;
		return fail("socket: %s", strerror(errno));
	}
	setsockopt(listenFd, SOL_SOCKET, SO_REUSEADDR, &one, sizeof(one));
	memset(&addr, 0, sizeof(addr));
	addr.sin_family = AF_INET;
	addr.sin_addr.s_addr = htonl(INADDR_ANY);
	addr.sin_port = htons((unsigned short) port);
	if (bind(listenFd, (struct sockaddr *) &addr, sizeof(addr)) < 0 || listen(listenFd, 8) < 0) {
		fail("cannot listen on port %d: %s", port, strerror(errno));
		close(listenFd);
		listenFd = -1;
		state = STATE_ERROR;
		return ERR_FAIL;
	}
	state = STATE_RUNNING;
	return ERR_OK;
}

JNIEXPORT jint JNICALL Java_zallaro_syslab_hw_nativelib_flexcomm_JNI61850Server_fcStopServer(JNIEnv *env, jobject self)
{
	if (state != STATE_RUNNING)
		return fail("server not running");
	close(listenFd);
	listenFd = -1;
	state = STATE_READY;
	return ERR_OK;
}

JNIEXPORT jint JNICALL Java_zallaro_syslab_hw_nativelib_flexcomm_JNI61850Server_fcGetServerState(JNIEnv *env, jobject self)
{
	return state;
}

JNIEXPORT jstring JNICALL Java_zallaro_syslab_hw_nativelib_flexcomm_JNI61850Server_fcGetLastError(JNIEnv *env, jobject self)
{
	return (*env)->NewStringUTF(env, lastError);
}

JNIEXPORT jint JNICALL Java_zallaro_syslab_hw_nativelib_flexcomm_JNI61850Server_fcExitServer(JNIEnv *env, jobject self)
{
	if (listenFd >= 0)
		close(listenFd);
	listenFd = -1;
	state = STATE_NOINIT;
	return ERR_OK;
}
