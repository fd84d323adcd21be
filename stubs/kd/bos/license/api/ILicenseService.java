package kd.bos.license.api;

/**
 * Stand-in for the host platform: the licence service. The stand-in hands none out.
 */
public interface ILicenseService {

    int getModeType();
}
