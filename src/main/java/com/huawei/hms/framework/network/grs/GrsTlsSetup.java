/*
 * Supplies TLS settings for connections: one shared hostname verifier, and a socket factory whose
 * trust comes from a keystore file in the app's assets. Any failure while building the factory
 * becomes an unchecked AssertionError, so callers never receive a null factory.
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;

import ssl.KeyStoreSocketFactory;
import ssl.KeyStoreTrustManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import verifier.HostnameVerifierImpl;

public class GrsTlsSetup
{
  /**
   * One verifier instance is created when the class loads and is returned to every caller.
   */
  private static final HostnameVerifier VERIFIER = new HostnameVerifierImpl();
  
  public static HostnameVerifier hostnameVerifier()
  {
    return VERIFIER;
  }
  
  public static SSLSocketFactory socketFactory(Context paramContext)
  {
    try
    {
      // The asset path is the brand prefix returned by GrsApp followed by the fixed keystore file
      // name, so each brand reads its own keystore.
      InputStream localInputStream = paramContext.getAssets().open(GrsApp.getInstance().getBrand("/") + "grs_sp.bks");
      KeyStoreTrustManager localTrustManager = new KeyStoreTrustManager(localInputStream, "");
      return new KeyStoreSocketFactory(localTrustManager);
    }
    catch (KeyManagementException localException)
    {
      // Each checked failure is wrapped in an AssertionError, so callers need no catch blocks but
      // must expect an Error.
      throw new AssertionError(localException);
    }
    catch (NoSuchAlgorithmException localException)
    {
      throw new AssertionError(localException);
    }
    catch (IOException localException)
    {
      throw new AssertionError(localException);
    }
  }
}
