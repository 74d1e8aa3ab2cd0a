/*
 * Stand-in for liblabjackusb_wrap, the JNI wrapper of the LabJack USB driver that
 * zallaro.syslab.hw.nativelib.labjack.labjackusbJNI loads, with one LabJack U12 behind it; neither the
 * library nor a U12 is available. It has the natives the Java side calls (the constants, open, write,
 * read, close) and answers the 8-byte commands that LabjackNative sends as its callers expect a U12 to:
 * analog sample (byte 5 bits 7-6 = 11; single-ended and differential inputs, PGA gains), digital I/O
 * (byte 5 = 0x57; D0-15 and IO0-3 directions and latches, kept between commands) and the two analog
 * outputs (byte 5 bits 7-6 = 00; the 10-bit PWM values are kept). Inputs that are not outputs read 0.
 * The analog inputs AI0-AI7 are given in volts (-10..10) by the environment variable LABJACK_AI, e.g.
 * LABJACK_AI=2.5,1.25 (missing values read 0 V). Constants are the stand-in's own numbers.
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o liblabjackusb_wrap.so labjackusb_wrap.c
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) Java_zallaro_syslab_hw_nativelib_labjack_labjackusbJNI_##name
#define CONST(name, type, value) JNIEXPORT type JNICALL FN(name)(JNIEnv *env, jclass cls) { return value; }

#define U12_PRODUCT_ID 1

CONST(LJUSB_1LINUX_1LIBRARY_1VERSION_1get, jdouble, 2.0)
CONST(UE9_1PRODUCT_1ID_1get, jint, 9)
CONST(U3_1PRODUCT_1ID_1get, jint, 3)
CONST(U6_1PRODUCT_1ID_1get, jint, 6)
CONST(U12_1PRODUCT_1ID_1get, jint, U12_PRODUCT_ID)
CONST(BRIDGE_1PRODUCT_1ID_1get, jint, 1281)
CONST(UNUSED_1PRODUCT_1ID_1get, jint, 111)
CONST(UE9_1PIPE_1EP1_1OUT_1get, jint, 0x01)
CONST(UE9_1PIPE_1EP1_1IN_1get, jint, 0x81)
CONST(UE9_1PIPE_1EP2_1IN_1get, jint, 0x82)
CONST(U3_1PIPE_1EP1_1OUT_1get, jint, 0x01)
CONST(U3_1PIPE_1EP2_1IN_1get, jint, 0x82)
CONST(U3_1PIPE_1EP3_1IN_1get, jint, 0x83)
CONST(U6_1PIPE_1EP1_1OUT_1get, jint, 0x01)
CONST(U6_1PIPE_1EP2_1IN_1get, jint, 0x82)
CONST(U6_1PIPE_1EP3_1IN_1get, jint, 0x83)
CONST(U12_1PIPE_1EP1_1IN_1get, jint, 0x81)
CONST(U12_1PIPE_1EP2_1OUT_1get, jint, 0x02)
CONST(BRIDGE_1PIPE_1EP1_1IN_1get, jint, 0x81)
CONST(BRIDGE_1PIPE_1EP1_1OUT_1get, jint, 0x01)

static const double GAIN[8] = { 1, 2, 4, 5, 8, 10, 16, 20 };

/* the one U12 */
static struct {
	int open;
	int dDir, dLatch, ioDir, ioLatch; /* bit n = D n / IO n; 1 = output */
	int pwmA, pwmB;
	unsigned char reply[8];
	int replyLen;
} dev;

#define HANDLE ((jlong) (size_t) &dev)

/* AI0-AI7 in volts from LABJACK_AI */
static double ai(int n)
{
	const char *s = getenv("LABJACK_AI");
	char *end;
	double v = 0;
	int i;

	for (i = 0; s != NULL && *s != '\0' && i <= n; i++) {
		v = strtod(s, &end);
		if (end == s)
			v = 0;
		s = strchr(end, ',');
		if (s != NULL)
			s++;
		if (i == n)
			return v;
	}
	return 0;
}

/* 12-bit sample of one PGA/MUX byte: MUX 8-15 single-ended AI0-7 over +-10 V, 0-3 differential pairs
 * AI0-1, AI2-3, AI4-5, AI6-7 over +-20 V at the given gain */
static int sample(int pgamux)
{
	int mux = pgamux & 15, bits;
	double v;

	if (mux > 7)
		v = (ai(mux - 8) + 10) * 4096 / 20;
	else
		v = ((ai(2 * (mux & 3)) - ai(2 * (mux & 3) + 1)) * GAIN[(pgamux >> 4) & 7] + 20) * 4096 / 40;
	bits = v < 0 ? 0 : (int) (v + 0.5);
	return bits > 4095 ? 4095 : bits;
}

/* D and IO states: outputs read their latch, inputs 0 */
static int dStates(void)
{
	return dev.dDir & dev.dLatch;
}

static int ioStates(void)
{
	return dev.ioDir & dev.ioLatch;
}

static void command(const unsigned char *c)
{
	int s[4], i;

	memset(dev.reply, 0, sizeof(dev.reply));
	dev.replyLen = 8;
	if ((c[5] & 0xC0) == 0xC0) {
		for (i = 0; i < 4; i++)
			s[i] = sample(c[i]);
		dev.reply[0] = 0x80;
		dev.reply[2] = (unsigned char) ((s[0] >> 8) << 4 | s[1] >> 8);
		dev.reply[3] = (unsigned char) s[0];
		dev.reply[4] = (unsigned char) s[1];
		dev.reply[5] = (unsigned char) ((s[2] >> 8) << 4 | s[3] >> 8);
		dev.reply[6] = (unsigned char) s[2];
		dev.reply[7] = (unsigned char) s[3];
	} else if (c[5] == 0x57) {
		if (c[6] & 1) {
			dev.dDir = c[0] << 8 | c[1];
			dev.dLatch = c[2] << 8 | c[3];
			dev.ioDir = c[4] >> 4;
			dev.ioLatch = c[4] & 15;
		}
		dev.reply[0] = 0x57;
		dev.reply[1] = (unsigned char) (dStates() >> 8);
		dev.reply[2] = (unsigned char) dStates();
		dev.reply[3] = (unsigned char) (ioStates() << 4);
		dev.reply[4] = (unsigned char) (dev.dDir >> 8);
		dev.reply[5] = (unsigned char) dev.dDir;
		dev.reply[6] = (unsigned char) (dev.dLatch >> 8);
		dev.reply[7] = (unsigned char) dev.dLatch;
	} else if ((c[5] & 0xC0) == 0) {
		dev.pwmA = c[6] << 2 | ((c[5] >> 2) & 3);
		dev.pwmB = c[7] << 2 | (c[5] & 3);
		dev.reply[1] = (unsigned char) (dStates() >> 8);
		dev.reply[2] = (unsigned char) dStates();
		dev.reply[3] = (unsigned char) (ioStates() << 4);
	} else {
		dev.replyLen = 0;
	}
}

JNIEXPORT jlong JNICALL FN(LJUSB_1OpenDevice)(JNIEnv *env, jclass cls, jlong devNum, jlong reserved, jlong productId)
{
	if (devNum != 1 || productId != U12_PRODUCT_ID)
		return 0;
	dev.open = 1;
	dev.replyLen = 0;
	return HANDLE;
}

JNIEXPORT jlong JNICALL FN(LJUSB_1Write)(JNIEnv *env, jclass cls, jlong handle, jbyteArray data, jlong len)
{
	unsigned char c[8];

	if (handle != HANDLE || !dev.open || len != 8 || (*env)->GetArrayLength(env, data) < 8)
		return 0;
	(*env)->GetByteArrayRegion(env, data, 0, 8, (jbyte *) c);
	command(c);
	return len;
}

JNIEXPORT jlong JNICALL FN(LJUSB_1Read)(JNIEnv *env, jclass cls, jlong handle, jbyteArray data, jlong len)
{
	int n;

	if (handle != HANDLE || !dev.open)
		return 0;
	n = dev.replyLen < len ? dev.replyLen : (int) len;
	if (n > (*env)->GetArrayLength(env, data))
		n = (*env)->GetArrayLength(env, data);
	(*env)->SetByteArrayRegion(env, data, 0, n, (const jbyte *) dev.reply);
	dev.replyLen = 0;
	return n;
}

JNIEXPORT void JNICALL FN(LJUSB_1CloseDevice)(JNIEnv *env, jclass cls, jlong handle)
{
	if (handle == HANDLE)
		dev.open = 0;
}
