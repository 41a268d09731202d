package cn.org.bjca.signet.component.core.constant;

/**
 * 常量
 */
public interface SignetConstants {

    interface ApiPaths {
        // 离线签名缓存目录 (外部存储下)
        String offlineSignCachePath = "/SignetOfflineSign";
    }

    interface BundleKeys {
    }

    interface CertConstants {
    }

    interface ErrorCodes {
    }

    interface Messages {
    }

    interface RegionCodes {
    }

    interface SealType {
    }

    interface StatusCodes {
    }

    interface OperationCodes {
    }

    interface ResponseCodes {
    }

    interface ResultFlags {
    }

    interface SignFlags {
    }
}
