/* Stand-in for the native library "NdkJni" that LoginActivity loads: nothing in it but what lets the library load. */

int JNI_OnLoad(void *vm, void *reserved)
{
    return 0x00010006; /* JNI_VERSION_1_6 */
}
