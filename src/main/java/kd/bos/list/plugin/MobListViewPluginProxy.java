/*
 * Fans mobile list and mobile form events out to the plugins held in plugIns, one plugin at a time
 * in list order. Most fire methods go through invokeMobListMethod, which passes a plugin on only
 * if it is an IMobListPlugin and isNotOverride returns true for the given method name and
 * parameter types. fireLocate and fireAfterMobilePageClose instead use the inherited invokeMethod
 * and check for IMobFormPlugin inside the callback. Every plugin call runs inside an EntityTracer
 * span of type "plugin" named after the plugin and the callback, and try-with-resources closes
 * that span even when the plugin throws.
 */
package kd.bos.list.plugin;

import java.util.EventObject;
import java.util.function.Consumer;

import kd.bos.bill.events.LocateEvent;
import kd.bos.dataentity.trace.EntityTraceSpan;
import kd.bos.dataentity.trace.EntityTracer;
import kd.bos.form.control.events.MobileSearchInitEvent;
import kd.bos.form.control.events.MobileSearchTextChangeEvent;
import kd.bos.form.events.AfterMobileListPushDownRefreshEvent;
import kd.bos.form.events.AfterMobileListPushDownRefreshListener;
import kd.bos.form.events.MobFilterSortInitArgs;
import kd.bos.form.events.MobFilterSortSearchClickArgs;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.form.plugin.IMobFormPlugin;

/**
 * Mob Listview plugin proxy.
 * <p>
 * This class extends AbstractListViewPluginProxy
 * </p>
 */
public class MobListViewPluginProxy extends AbstractListViewPluginProxy {
  /**
   * Span type passed to EntityTracer.create for every plugin callback traced in this class.
   */
  private static final String SPAN_TYPE_PLUGIN = "plugin";

  /**
   * Walks plugIns in order and passes a plugin to the consumer only when isNotOverride returns
   * true for its class, methodName and paramClazzs, and the plugin is an IMobListPlugin. The
   * consumers cast to IMobListPlugin because of this check. Nothing is caught here, so an
   * exception from one plugin ends the loop and the plugins after it are not called. methodName
   * and paramClazzs must match the callback the consumer invokes, or the check is made against a
   * different method.
   */
  private void invokeMobListMethod(Consumer<IFormPlugin> consumer, String methodName, Class<?>... paramClazzs){
    for (IFormPlugin pl : this.plugIns){
      if (isNotOverride(pl.getClass(), methodName, paramClazzs) && pl instanceof IMobListPlugin){
        consumer.accept(pl);
      }
    }
  }
  
  public void fireMobileSearchInit(MobileSearchInitEvent args) {
    this.invokeMobListMethod(plugin -> {
      // The span name joins the plugin name and the callback, so a plugin named "P" gives
      // "P.mobileSearchInit".
      try(EntityTraceSpan span = EntityTracer.create(SPAN_TYPE_PLUGIN, plugin.getPluginName() + ".mobileSearchInit")){
        ((IMobListPlugin)plugin).mobileSearchInit(args);
      } 
    }, "mobileSearchInit", MobileSearchInitEvent.class);
  }
  
  /**
   * No parameter types are passed to the check because mobileSearchFocus takes no arguments.
   */
  public void fireMobileSearchFocus() {
    this.invokeMobListMethod(plugin -> {
      try(EntityTraceSpan span = EntityTracer.create(SPAN_TYPE_PLUGIN, plugin.getPluginName() + ".mobileSearchFocus")){
        ((IMobListPlugin)plugin).mobileSearchFocus();
      } 
    }, "mobileSearchFocus");
  }
  
  public void fireMobileSearchTextChange(MobileSearchTextChangeEvent args) {
    this.invokeMobListMethod(plugin -> {
      try(EntityTraceSpan span = EntityTracer.create(SPAN_TYPE_PLUGIN, plugin.getPluginName() + ".mobileSearchTextChange")){
        ((IMobListPlugin)plugin).mobileSearchTextChange(args);
      } 
    }, "mobileSearchTextChange", MobileSearchTextChangeEvent.class);
  }
  
  /**
   * Uses the inherited invokeMethod rather than invokeMobListMethod, so plugins need not be
   * IMobListPlugin. The instanceof IMobFormPlugin check inside the callback is what guards the
   * cast.
   */
  public void fireLocate(LocateEvent e) {
    this.invokeMethod(plugin -> {
      if (plugin instanceof IMobFormPlugin) {
        try(EntityTraceSpan span = EntityTracer.create(SPAN_TYPE_PLUGIN, plugin.getPluginName() + ".locate")){
          ((IMobFormPlugin)plugin).locate(e);
        } 
      }
    }, "locate", LocateEvent.class);
  }
  
  /**
   * A plugin must pass two filters: invokeMobListMethod admits only IMobListPlugin instances, and
   * the callback then skips any that do not also implement AfterMobileListPushDownRefreshListener.
   */
  public void afterPushDownRefresh(AfterMobileListPushDownRefreshEvent evt) {
    this.invokeMobListMethod(plugin -> {
      if(plugin instanceof AfterMobileListPushDownRefreshListener){
        try(EntityTraceSpan span = EntityTracer.create(SPAN_TYPE_PLUGIN, plugin.getPluginName() + ".afterPushDownRefresh")){
          ((AfterMobileListPushDownRefreshListener)plugin).afterPushDownRefresh(evt);
        } 
      }
    }, "afterPushDownRefresh", AfterMobileListPushDownRefreshEvent.class);
  }
  
  public void fireMobFilterSortInit(MobFilterSortInitArgs args) {
    this.invokeMobListMethod(plugin -> {
      try(EntityTraceSpan span = EntityTracer.create(SPAN_TYPE_PLUGIN, plugin.getPluginName() + ".mobFilterSortInit")){
        ((IMobListPlugin)plugin).mobFilterSortInit(args);
      } 
    }, "mobFilterSortInit", MobFilterSortInitArgs.class);
  }
  
  public void fireMobFilterSortSearchClick(MobFilterSortSearchClickArgs args) {
    this.invokeMobListMethod(plugin -> {
      try(EntityTraceSpan span = EntityTracer.create(SPAN_TYPE_PLUGIN, plugin.getPluginName() + ".mobFilterSortSearchClick")){
        ((IMobListPlugin)plugin).mobFilterSortSearchClick(args);
      } 
    }, "mobFilterSortSearchClick", MobFilterSortSearchClickArgs.class);
  }
  
  /**
   * Takes the same MobFilterSortSearchClickArgs type as fireMobFilterSortSearchClick, so only the
   * method name string tells the two checks apart.
   */
  public void fireMobFilterSortAfterSearchClick(MobFilterSortSearchClickArgs args) {
    this.invokeMobListMethod(plugin -> {
      try(EntityTraceSpan span = EntityTracer.create(SPAN_TYPE_PLUGIN, plugin.getPluginName() + ".mobFilterSortAfterSearchClick")){
        ((IMobListPlugin)plugin).mobFilterSortAfterSearchClick(args);
      } 
    }, "mobFilterSortAfterSearchClick", MobFilterSortSearchClickArgs.class);
  }
  
  public void fireMobFilterSortBeforeF7Select(BeforeFilterF7SelectEvent args) {
    this.invokeMobListMethod(plugin -> {
      try(EntityTraceSpan span = EntityTracer.create(SPAN_TYPE_PLUGIN, plugin.getPluginName() + ".mobFilterSortBeforeF7Select")){
        ((IMobListPlugin)plugin).mobFilterSortBeforeF7Select(args);
      } 
    }, "mobFilterSortBeforeF7Select", BeforeFilterF7SelectEvent.class);
  }
  
  /**
   * Like fireLocate, goes through invokeMethod and relies on the IMobFormPlugin check. The
   * parameter type given to the check is EventObject itself.
   */
  public void fireAfterMobilePageClose(EventObject e) {
    this.invokeMethod(plugin -> {
      if (plugin instanceof IMobFormPlugin) {
        try(EntityTraceSpan span = EntityTracer.create(SPAN_TYPE_PLUGIN, plugin.getPluginName() + ".afterMobilePageClose")){
          ((IMobFormPlugin)plugin).afterMobilePageClose(e);
        } 
      }
    }, "afterMobilePageClose", EventObject.class);
  }
}
