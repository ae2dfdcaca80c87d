package de.zalriza.android.fritzapptv.util

import android.content.Context
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream

class FileStore
