package com.velvidex.b.base.tool

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.security.KeyFactory
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

object RSAUtils {
    /**
     * Encrypts [data] with the X.509 public key given in Base64 (RSA/ECB/PKCS1Padding); data
     * longer than one block is encrypted block by block and the blocks are joined.
     */
    fun encryptByPublicKey(data: ByteArray, publicKeyBase64: String): ByteArray {
        val spec = X509EncodedKeySpec(Base64.decode(publicKeyBase64, Base64.DEFAULT))
        val key = KeyFactory.getInstance("RSA").generatePublic(spec) as RSAPublicKey
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        val block = (key.modulus.bitLength() + 7) / 8 - 11
        val out = ByteArrayOutputStream()
        var offset = 0
        do {
            val len = minOf(block, data.size - offset)
            out.write(cipher.doFinal(data, offset, len))
            offset += len
        } while (offset < data.size)
        return out.toByteArray()
    }
}
