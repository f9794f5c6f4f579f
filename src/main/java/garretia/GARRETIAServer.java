package garretia;

import com.sun.jersey.api.container.httpserver.HttpServerFactory;
import com.sun.jersey.api.core.ClassNamesResourceConfig;
import com.sun.net.httpserver.HttpServer;

import garretia.server.ServerResource;

import java.util.Arrays;

/** Main class to launch a GARRETIA server */
public class GARRETIAServer {
    /** Number of calculation steps */
    static int step = 0;
    /** The {@link Schema} instance used for evaluation */
    static Schema schema;
    /** An HTTP server instance */
    static HttpServer server;

    /** Launches a GARRETIA platform
     * @param args arguments in which -port [port] can be specified, where [port] is the port on which the server will be listening
     * @throws Exception a Jersey exception can be thrown
     */
    public static void main(String args[]) throws Exception {
        StackTraceElement[] s = Thread.currentThread().getStackTrace();
        String progName = s[s.length-1].getClassName();
        String usage = "Usage: java " + progName + " [-port <server port>] [-host <hostname>] <schema file>";
        String schemaFileName = null;

        for(int i = 0; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-host")) {
                i++;
                if (i >= args.length) {
                    System.err.println("[Error] expected a host name.\n" + usage);
                    System.exit(-1);
                }
                System.out.println("Hostname" + args[i]);
                Settings.localHostName = new String(args[i]);
            }
            else if (args[i].equalsIgnoreCase("-port")) {
                i++;
                if (i >= args.length) {
                    System.err.println("[Error] expected a port number.\n" + usage);
                    System.exit(-1);
                }
                else {
                    int portnum = -1;
                    try {
                        portnum = Integer.valueOf(args[i]);
                    }
                    catch (NumberFormatException e) {}
                    if (portnum <= 0) {
                        System.err.println("[Error] port " + args[i] + " invalid.\n" + usage);
                        System.exit(-1);
                    }
                    Settings.localServerPort = portnum;
                }
            }
            else {
                if (args[i].substring(0,1).equals("-")) {
                    System.err.println("[Warning] option " + args[i] + " unknown.");
                }
                else schemaFileName = args[i];
            }
        }
        if (schemaFileName == null) {
            System.err.println("[Error] missing schema file name.\n" + usage);
            System.exit(-1);
        }
        System.out.println("Parsing system: " + schemaFileName);
        schema = new Schema(schemaFileName);
        System.out.println("AXML specification parsed successfully, found " + schema.getFunctions().size() + " services and " + schema.getInterfaces().size() + " interfaces");
        System.out.println();
        ClassNamesResourceConfig rc = new ClassNamesResourceConfig(ServerResource.class);

        System.out.println("Starting web server...");
        String baseUrl = "http://" + Settings.getLocalHostName() + ":" + Settings.localServerPort;
        server = HttpServerFactory.create(baseUrl + "/", rc);
        server.start();
        System.out.println(String.format("Jersey app started with WADL available at " + "%s/application.wadl\n" + "GARRETIA server listening on %s%s", baseUrl, baseUrl, "/garretia/"));
        System.out.println();

        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                if (step > 0)
                    System.out.println();
                System.out.println("Document after " + step + " step" + (step == 1 ? "" : "s") + " =");
                schema.getDocument().print();
                System.out.println();
                server.stop(0);
            }
        });

        Integer[] w = {3, 10, 3, 1, 10, 10};
        Scheduler scheduler = new WeightedScheduler(schema, Arrays.asList(w));

        System.out.println("Initial Document =");
        schema.getDocument().print();
        System.out.println();

        while (true) {
            StepInformation information = scheduler.step();
            if (information != null) {
                switch (information.lastAction) {
                    case 0:
                        System.out.println("-> Call to local service " + information.serviceName);
                        break;
                    case 1:
                        System.out.println("-> Return from local service " + information.serviceName);
                        break;
                    case 2:
                        System.out.println("-> Call to external service " + information.serviceName);
                        break;
                    case 3:
                        System.out.println("-> Reception of external service request #" + information.clientID + " from host " + information.returnURI);
                        break;
                    case 4:
                        System.out.println("-> Return of external service request #" + information.clientID + " to host " + information.returnURI);
                        break;
                    case 5:
                        System.out.println("-> Reception of response to external service " + information.serviceName);
                        break;
                    default:
                        break;
                }
                step++;
            }
            Thread.sleep(1000); // 1 sec        
        }
    }
}
