package com.elrerel.flight.plan;

import com.elrerel.flight.plan.model.AppUserDto;
import com.elrerel.flight.plan.model.GlobalApp;
import com.elrerel.flight.plan.util.SQLiteHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.PreparedStatement;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;

import org.testfx.api.FxToolkit;
import org.testfx.framework.junit5.ApplicationTest;

/**
 * Base de las pruebas: base de datos nueva en el directorio de trabajo de la prueba y, como hace
 * el ingreso, el usuario en GlobalApp y la ventana principal abierta.
 */
public abstract class FxTestBase extends ApplicationTest {

    /** Borra spaceflightplan.db y abre la base como lo hace el inicio. */
    public static void freshDatabase() throws Exception {
        if (SQLiteHelper.getConnection() != null) {
            SQLiteHelper.getConnection().close();
        }
        Files.deleteIfExists(new File("spaceflightplan.db").toPath());
        new SQLiteHelper();
    }

    /** Inserta o actualiza filas con los valores como parámetros (?). */
    public static void update(String sql, Object... values) throws Exception {
        try (PreparedStatement ps = SQLiteHelper.getConnection().prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            ps.executeUpdate();
        }
    }

    /** Copia un archivo de la raíz del proyecto al directorio de trabajo de la prueba. */
    public static void copyFromProject(String name) throws Exception {
        Files.copy(new File(System.getProperty("basedir", "../.."), name).toPath(),
                new File(name).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Registra una impresora con ese nombre, que escribe en PostScript lo que recibe, y la nombra
     * en los parámetros.
     */
    public static ByteArrayOutputStream capturePrinter(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintService postscript = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0].getPrintService(out);
        PrintServiceLookup.registerService((PrintService) Proxy.newProxyInstance(FxTestBase.class.getClassLoader(),
                new Class<?>[]{PrintService.class},
                (proxy, method, args) -> method.getName().equals("getName") ? name : method.invoke(postscript, args)));
        GlobalApp.globalParametersDto.setPrinter(name);
        return out;
    }

    /** Abre /fxml/PrincipalView.fxml como lo hace LoginController tras un ingreso pagado. */
    public Stage openPrincipal() throws Exception {
        AppUserDto user = new AppUserDto();
        user.setUser("piloto@prueba");
        user.setStatus("A");
        GlobalApp.globalAppUserDto = user;
        return FxToolkit.setupStage(stage -> {
            try {
                Parent root = FXMLLoader.load(getClass().getResource("/fxml/PrincipalView.fxml"));
                stage.setScene(new Scene(root));
                stage.setMaximized(true);
                stage.show();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
    }
}
