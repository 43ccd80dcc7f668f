// Stand-in for Curios' ICuriosItemHandler (not Curios' code): an entity's curio slots by slot type id.
package top.theillusivec4.curios.api.type.capability;

import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

import java.util.Map;

public interface ICuriosItemHandler {
    Map<String, ICurioStacksHandler> getCurios();
}
