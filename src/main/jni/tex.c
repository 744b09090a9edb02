/*
 * libtex: MyUtil.nativetexload(pixels, width, height, sizex, sizey).
 * Copies width x height ARGB pixels into a sizex x sizey (power of two) RGBA buffer, the rest
 * transparent, and uploads it with glTexImage2D to the texture bound now.
 */
#include <jni.h>
#include <stdlib.h>
#include <GLES/gl.h>

JNIEXPORT void JNICALL Java_jp_belranex_LIB_CORE_MyUtil_nativetexload(
		JNIEnv *env, jclass clazz, jintArray pixels, jint width, jint height, jint sizex, jint sizey)
{
	jint *src = (*env)->GetIntArrayElements(env, pixels, NULL);
	unsigned char *dst = calloc((size_t)sizex * sizey, 4);
	int w = width < sizex ? width : sizex;
	int h = height < sizey ? height : sizey;
	int x, y;

	if (src != NULL && dst != NULL) {
		for (y = 0; y < h; y++) {
			for (x = 0; x < w; x++) {
				unsigned int argb = (unsigned int)src[y * width + x];
				unsigned char *p = dst + ((size_t)y * sizex + x) * 4;
				p[0] = (argb >> 16) & 0xFF;
				p[1] = (argb >> 8) & 0xFF;
				p[2] = argb & 0xFF;
				p[3] = (argb >> 24) & 0xFF;
			}
		}
		glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, sizex, sizey, 0, GL_RGBA, GL_UNSIGNED_BYTE, dst);
	}
	free(dst);
	if (src != NULL) {
		(*env)->ReleaseIntArrayElements(env, pixels, src, JNI_ABORT);
	}
}
