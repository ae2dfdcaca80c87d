/*
 * Turns GLSL source into GL shader objects and links a vertex and a fragment shader into a
 * program, returning the GL object ids. Every step checks its status. On failure it reads the info
 * log and deletes the failed object before throwing. Like all GLES20 calls, these need a current
 * GL context on the calling thread.
 */
package de.zalriza.android.fritzapptv.util

import android.opengl.GLES20
import de.zalriza.android.fritzapptv.TvAppException

/**
 * Compiles the renderer's GLSL shaders and links them into programs; a failure becomes a
 * TvAppException with the driver's log.
 */
object ShaderUtils {
    @JvmStatic
    @Throws(TvAppException::class)
    fun compileVertexShader(source: String): Int = compileShader(GLES20.GL_VERTEX_SHADER, source)

    @JvmStatic
    @Throws(TvAppException::class)
    fun compileFragmentShader(source: String): Int = compileShader(GLES20.GL_FRAGMENT_SHADER, source)

    @JvmStatic
    @Throws(TvAppException::class)
    fun linkProgram(vertexShader: Int, fragmentShader: Int): Int {
        val program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, vertexShader)
        GLES20.glAttachShader(program, fragmentShader)
        GLES20.glLinkProgram(program)
        val status = IntArray(1)
        // The status comes back through a one-element array, and 0 means the link failed.
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0)
        if (status[0] == 0) {
            val log = GLES20.glGetProgramInfoLog(program)
            // The program is deleted before throwing, so a failed link leaves no program object.
            // The attached shaders stay with the caller.
            GLES20.glDeleteProgram(program)
            throw TvAppException("Could not link program: $log")
        }
        return program
    }

    private fun compileShader(type: Int, source: String): Int {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        val status = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
        if (status[0] == 0) {
            val log = GLES20.glGetShaderInfoLog(shader)
            // The failed shader is deleted first, so the caller gets either a compiled shader id
            // or an exception, never a half-made object.
            GLES20.glDeleteShader(shader)
            throw TvAppException("Could not compile shader: $log")
        }
        return shader
    }
}
