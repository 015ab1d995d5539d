/*
 * Stand-in for libfmodex.so, the FMOD Ex sound library. The Java side only loads it
 * (System.loadLibrary("fmodex")) and declares no natives of it, so the library is empty.
 */
