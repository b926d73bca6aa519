package app.core.service;

import app.core.device.DeviceIdentifier;
import app.core.log.Logger;
import app.core.request.Request;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base class for generic services
 */
public abstract class BaseService {
    /**
     * Static, so it is shared by every service; it stays null until addCommonParams runs.
     */
    private static HashMap<String, String> commonParams;
    private final RequestRunner runner;
    protected String baseUrl;
    protected AppInfo contextProvider;
    protected AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Constructor
     *
     * @param contextProvider Provides objects to be used in calls, specially the Context.
     */
    public BaseService(final AppInfo contextProvider) {
        this.contextProvider = contextProvider;
        this.runner = new RequestRunner(this.contextProvider);
    }

    /**
     * Creates a new {@link Request} instance to be configured to the specific call to be made.
     *
     * @param methodPath The relative path for the method to be accessed.
     * @return New instance with the configuration to this service stock parameters.
     */
    public final Request newRequest(final String methodPath) {
        final Request request = Request.create(this.baseUrl);

        // create already sets the request active; this call repeats that.
        request.activate();

        try {
            // Stock parameters always added
            for (final String key : commonParams.keySet()) {
                request.addParam(key, commonParams.get(key));
            }
        } catch (Exception e) {
            Logger.warn(e, "Exception while adding stock parameters to net request");
        }

        // An empty methodPath leaves the path at its empty default.
        if (!com.common.lang.text.StringUtils.isEmpty(methodPath)) {
            request.setPath(methodPath);
        }

        return request;
    }

    /**
     * Executes calls to the underlying Request thread
     *
     * @param data             Set of data to be used in the call
     * @param responseLoader   Adapter that will provide visual feedback by attaching call handles and calling delegates
     * @param resultDispatcher Callback that receives the final result of the call
     */
    protected final <T> void execute(final RequestData data, final ResponseListener<T> responseLoader, final BaseCallback<T> resultDispatcher) {
        this.runner.execute(data, responseLoader, resultDispatcher);
    }

    /**
     * Adds generic or informative parameters to the communication with the host.
     * These parameters will be kept and sent to server in each and every call, so be careful with the size.
     *
     * @param otherParams Set of parameters to be added to the base list of params.
     * @param clientSpec  Information provider about the current client
     */
    public static void addCommonParams(final HashMap<String, String> otherParams, AppInfo clientSpec) {
        try {
            // Product and device ids are computed only on the first call; later calls only merge
            // otherParams.
            if (commonParams == null) {
                commonParams = new HashMap<String, String>();
                commonParams.put("_currentproductid", Integer.toString(clientSpec.getProductId()));
                // The instance is discarded; the ID is then read through the static getUuid.
                new DeviceIdentifier(clientSpec.getContext());
                UUID deviceId = DeviceIdentifier.getUuid();

                commonParams.put("_deviceId", deviceId.toString());
            }

                // Runs on every call, so matching keys in otherParams overwrite earlier values,
                // including the two ids.
                commonParams.putAll(otherParams);
        } catch (Exception error) {
            // A failure is logged and swallowed; commonParams may be left partly filled.
            Logger.error(error, "Exception while adding stock params to ServiceBase");
        }
    }
}
